package com.sydavia.dasl.patanalysis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The program's start here: MainActivity under Robolectric with the stand-in meter running on this
 * machine, connected through drawer Connect; the screen is saved as target/start.png. Run it with
 * README's start command; the test suite leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends MeterTestBase {

    @Test
    public void start() throws IOException {
        connect();
        // The header's battery icon follows the meter's first Status answers.
        int polls = meter.commands().size() + 2;
        waitFor(() -> meter.commands().size() > polls);

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
