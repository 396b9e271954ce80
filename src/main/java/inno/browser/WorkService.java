/*
 * Background service that reacts to copied text and to start intents. A clipboard listener is
 * added in onCreate and removed in onDestroy, and it passes the first clip item's text to
 * checkUrl. Each onStartCommand sends its intent through handleIntent. That method either hands a
 * URL and save path straight to the DownloadManager singleton, resolves a plain URL with
 * UrlResolver, or starts a download from a serialized DownloadInfo. Binding is not supported,
 * since onBind returns null.
 */
package inno.browser;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import inno.browser.bean.OriginUrlInfo;
import inno.browser.download.DownloadInfo;
import inno.browser.download.DownloadManager;
import inno.browser.download.UrlResolver;

public class WorkService extends Service {
    public WorkService() {
    }
    private final String TAG = "WorkService";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener=new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            // Every item of the changed clip is logged, but only the first item's text is checked.
            // Any exception is printed and dropped, so one bad clip does not stop later callbacks.
            // An item with no text is one example, because calling toString on its null text
            // throws.
            try {
                //是否存在主要剪贴板数据
                if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    int itemCount = clipData.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        Log.d(TAG, "clip data: "+clipData.getItemAt(i).getText());
                    }
                    String pasteData = clipData.getItemAt(0).getText().toString();
                    checkUrl(pasteData);
                } else {
                    // Also reached when there is no primary clip at all.
                    Log.d(TAG, "剪贴板变化了,但是 item count 居然小于 0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public void onCreate() {
        super.onCreate();
        registerClipListener();
        parser=new UrlResolver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the clipboard manager from calling into a service that has
        // been destroyed.
        unregisterClipListener();
    }

    private void showInvalidUrlToast() {
        Toast.makeText(this,"Sorry, Invalid url or Unsupprot url.",Toast.LENGTH_SHORT).show();
    }

    /**
     * Extras are tried in a fixed order. First comes "download_url" together with "save_path",
     * then "url", then a serialized "download" DownloadInfo. For example, an intent with only
     * "download_url" and "url" set skips the direct download and resolves "url".
     */
    private void handleIntent(Intent intent){
        if(intent==null){
            Log.e(TAG, "intent is null");
            return;
        }
        String downloadUrl=intent.getStringExtra("download_url");
        String savePath=intent.getStringExtra("save_path");
        // Both extras must be non-empty for the direct download. With only one of them set, the
        // method falls through to the "url" extra.
        if(!TextUtils.isEmpty(downloadUrl)&&!TextUtils.isEmpty(savePath)){
            // 直接进行下载
            DownloadManager.getInstance().startDownload(downloadUrl,savePath);
        }else{
            String url=intent.getStringExtra("url");
            if(!TextUtils.isEmpty(url)){
                checkUrl(url);
            }else{
                DownloadInfo info= (DownloadInfo) intent.getSerializableExtra("download");
                if(info!=null){
                    handleDownloadInfo(info);
                }else{
                    Log.e(TAG, "intent url and download info both null");
                }
            }
        }
    }

    private void handleDownloadInfo(DownloadInfo info){
        DownloadManager.getInstance().startDownload(info.getUrl(),info.getPath());
    }

    private void registerClipListener(){
        // The manager is kept in a field so that unregisterClipListener removes the listener from
        // the same instance.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    private void unregisterClipListener(){
        clipboardManager.removePrimaryClipChangedListener(clipListener);
    }

    private UrlResolver parser;
    /**
     * Only a resolved result with status 100 produces visible feedback, in the form of the
     * invalid-URL toast. A null result, or any other status, does nothing here.
     */
    private void checkUrl(String url){
        OriginUrlInfo info = parser.resolve(url);
        if(info!=null){
            if(info.getStatus()==100){
                showInvalidUrlToast();
            }
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }
}
