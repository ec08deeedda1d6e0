/*
 * Waits until the catalogue grid has items and the feature cover has a drawable, so the printout
 * and the picture show loaded content rather than an empty screen. NATIVE graphics mode makes
 * Robolectric draw real pixels for the PNG.
 */
package co.cyrevik.today.ceo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: runs MainActivity in its host (Robolectric) against the API stand-in,
 * prints the catalogue's titles and writes a PNG of the window. Run it with mvn -q test -Dtest=Start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppCase {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        ImageView cover = (ImageView) main.findViewById(R.id.feature_issue_image);
        // Without the cover condition, the PNG could be taken before the image has loaded.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && cover.getDrawable() != null);
        System.out.println("API stand-in: " + System.getProperty("today.api"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            System.out.println("Catalogue: " + ((ObjIssue) grid.getAdapter().getItem(i)).title);

        View window = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Written under target relative to the working directory, and the absolute path is
        // printed.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
