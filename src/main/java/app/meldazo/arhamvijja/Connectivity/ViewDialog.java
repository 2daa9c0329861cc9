/*
 * Shows a loading dialog: a transparent AlertDialog window whose content is replaced on each
 * show() by a layout with an animated image that Glide loads from a drawable resource.
 */
package app.meldazo.arhamvijja.Connectivity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import app.meldazo.arhamvijja.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ViewDialog extends AlertDialog {
    Context mContext;

    public ViewDialog(Context context) {
        super(context);
        mContext = context;
        // A transparent window background, so only the layout's own views are drawn.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), since AlertDialog installs its own content when first shown and
        // this call replaces it.
        setContentView(R.layout.custom_loading_layout);
        ImageView imageView = (ImageView)findViewById(R.id.custom_loading_imageView);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.tenor)
                .error(R.drawable.tenor)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        // The placeholder and error drawables are the same resource, so the image looks the same
        // while loading or on failure.
        Glide.with(mContext).load(R.drawable.tenor).apply(options).into(imageView);

    }

    @Override
    public void hide() {
        // Hides without dismissing; callers that use dismiss() release the dialog instead.
        super.hide();
    }
}
