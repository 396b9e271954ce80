/*
 * Shows a bottom-anchored grid of eight browser tools. The constructor inflates the layout, wires
 * the close button, fills the item list and binds it to a four-column grid whose clicks go to the
 * given listener. It then builds an inner CustomPopupWindow; showAtLocation and dismiss act on
 * that inner window rather than on this PopupWindow itself.
 */
package inno.browser.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import inno.browser.bean.MenuItem2;
import inno.browser.ui.adapter.PopupAdapter;
import inno.browser.view.ItemClickListener;
import inno.video.downloader.videodownloader.R;

import java.util.ArrayList;

public class ToolsPopupWindow extends PopupWindow {
    /**
     * The window that is actually shown; this object's own PopupWindow is given no content.
     */
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private PopupAdapter adapter;
    private ArrayList<MenuItem2> items =new ArrayList<MenuItem2>();
    private Resources resources;

    public ToolsPopupWindow(Context context, ItemClickListener<MenuItem2> listener) {
        this.resources=context.getResources();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView =layoutInflater.inflate(R.layout.popup_tools,null);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each entry pairs a menu id, a font string resource and a display label; findItem looks
        // entries up by that id.
        items.add(new MenuItem2(R.id.go_to_top,R.string.font_top, resources.getString(R.string.go_to_top)));
        items.add(new MenuItem2(R.id.add_to_bookmark,R.string.font_star,resources.getString(R.string.add_bookmark)));
        items.add(new MenuItem2(R.id.find_in_page,R.string.font_find_in_page,resources.getString(R.string.find_in_page)));
        items.add(new MenuItem2(R.id.view_vip_video, R.string.font_magic,resources.getString(R.string.vip_video)));

        items.add(new MenuItem2(R.id.share,R.string.font_share,resources.getString(R.string.share)));
        items.add(new MenuItem2(R.id.settings,R.string.font_setting,resources.getString(R.string.settings)));
        items.add(new MenuItem2(R.id.feedback,R.string.font_feedback,resources.getString(R.string.feedback)));
        items.add(new MenuItem2(R.id.quit, R.string.font_exit,resources.getString(R.string.quit)));

        adapter = new PopupAdapter(items, listener);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        // Builder defaults also make the window focusable and outside-touchable, with a
        // transparent background.
        this.popupWindow=new CustomPopupWindow.Builder(context)
                .setContentView(contentView)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.PopupWindowBottomAnim)
                .build();
    }

    /**
     * Linear search by id. An unknown id returns a new MenuItem2 rather than null, and changes to
     * that object affect no listed item.
     */
    public MenuItem2 findItem(int id){
        for(MenuItem2 item:items){
            if(item.id==id){
                return item;
            }
        }
        return new MenuItem2();
    }

    /**
     * Only sets the flags on the listed items; refresh then asks the adapter to redraw.
     */
    public void enableAllItems(){
        for(MenuItem2 item:items){
            item.setEnabled(true);
        }
    }

    public void showAtLocation(View parent){
        // Anchored to the bottom, centred horizontally, with no offset.
        this.popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    public void refresh(){
        adapter.refresh();
    }
    @Override
    public void dismiss() {
        this.popupWindow.dismiss();
    }
}
