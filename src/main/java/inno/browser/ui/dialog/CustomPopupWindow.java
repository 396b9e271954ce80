/*
 * Builds preconfigured popup windows: callers set a content view, size and animation on the
 * Builder, and build passes the builder to the private constructor, which copies those values onto
 * the new window. Builder defaults give wrap-content size, focus, outside touch and a transparent
 * background.
 */
package inno.browser.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import telmetor.github.helper.drawable.ScreenUtils;

public class CustomPopupWindow extends PopupWindow {
    private CustomPopupWindow(Builder builder) {
        if (builder.contentView != null) {
            // 设置PopupWindow的View
            this.setContentView(builder.contentView);
            // 设置PopupWindow弹窗的宽度
            this.setWidth(builder.width);
            // 设置PopupWindow弹窗的高度
            this.setHeight(builder.height);
            // When customized, the builder's focus, outside-touch and background values are
            // applied; otherwise focus is forced on, outside touch off and the background removed.
            if (builder.customized) {
                this.setFocusable(builder.focusable);
                this.setOutsideTouchable(builder.outsideTouchable);
                if (builder.background != null) {
                    this.setBackgroundDrawable(builder.background);
                }
            } else {
                this.setFocusable(true);
                this.setOutsideTouchable(false);
                this.setBackgroundDrawable(null);
            }
            // -1 is the builder's marker for no style set, which leaves the window's default
            // animation in place.
            if (builder.animationStyle != -1) {
                this.setAnimationStyle(builder.animationStyle);
            }

        } else {
            // Thrown when setContentView was never called or was given null, so a popup cannot be
            // built without content.
            throw new RuntimeException("You should inflate view first");
        }
    }

    public static class Builder {

        private View contentView;
        private int width;
        private int height;
        /**
         * Transparent, so the content view's own background shows through.
         */
        private Drawable background = new ColorDrawable(Color.TRANSPARENT);
        private int animationStyle = -1;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        public Context context;
        /**
         * Starts true and no setter in this builder changes it, so built windows take the focus,
         * outside-touch and background values held here.
         */
        private boolean customized = true;
        private Pair<Integer,Integer> screenSize;

        public Builder(Context context) {
            // Width and height default to WRAP_CONTENT unless setWidth or setHeight is called.
            this.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.context = context;
            this.screenSize = ScreenUtils.getScreenSize(context);
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }
        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }
        /**
         * Each call creates a new window from the builder's current values, so one builder can
         * produce several windows.
         */
        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }
    }
}
