/*
 * Shows one picture inside the announcement panel, read from <imageName>.png in the app's external
 * files folder. setImagePath has to be called before the dialog is first shown, because addContent
 * runs from onCreate and builds the file name from imageName.
 */
package ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.common.utils.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A picture announcement: the picture downloaded for the screen orientation, kept as
 * "&lt;name&gt;.png" in the app's external files folder.
 */
public class ImageAnnouncementDialog extends AnnouncementDialog {

    private String imageName;

    public ImageAnnouncementDialog(Activity activity, int style) {
        super(activity, style);
    }

    /** The name of the downloaded picture (without ".png"). */
    public void setImagePath(String imageName) {
        this.imageName = imageName;
    }

    @Override
    protected void addContent(LinearLayout panel) {
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With adjustViewBounds and FIT_CENTER, this caps a tall picture at 70% of the screen
        // height and keeps its aspect ratio. For example, the cap is 1680 px on a 2400 px screen.
        image.setMaxHeight((int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.7f));
        File file = new File(getContext().getExternalFilesDir(null), imageName + ".png");
        try (FileInputStream in = new FileInputStream(file)) {
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            AppLog.log("COM-AnnouncementProvider", "picture not readable: " + file);
        }
        panel.addView(image, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
