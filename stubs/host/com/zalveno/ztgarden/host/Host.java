package com.zalveno.ztgarden.host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.WelcomeActivity;
import com.zalveno.ztgarden.server.StandInServer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for the phone that runs the app (the README's start command): under Robolectric it
 * starts the server stand-in on this machine, creates App, launches the launcher screen, and then
 * follows lines from standard input, printing the current screen after each:
 * {@code type <view-id> <text>}, {@code click <view-id or visible text>}, {@code press <view>} (long
 * press), {@code drag <view> <onto view>}, {@code scroll [up|left|right]}, {@code back}, {@code shot <file.png>},
 * {@code wait}, {@code open} (the app again, from its launcher), {@code network off|on},
 * {@code elsewhere <account> <password>} (logs in on another phone). A view is found among those on
 * the screen first; {@code <view>#n} is the n-th, {@code <list>/n} the n-th item shown in a list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    private final Device device = new Device();

    @Test
    public void run() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        StandInServer server = StandInServer.start(URI.create(url).getPort());
        try {
            open();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                String[] words = line.trim().split("\\s+", 3);
                try {
                    if (!command(words)) {
                        continue;
                    }
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                    e.printStackTrace();
                }
                device.print();
            }
        } finally {
            server.stop();
        }
    }

    /** Opens the app from its launcher screen, whose splash shows first. */
    private void open() throws InterruptedException {
        device.launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        device.print();
        device.settle(3000);
        device.print();
    }

    /** The words after the command: a visible text may hold spaces. */
    private static String rest(String[] words) {
        return words.length > 2 ? words[1] + " " + words[2] : words[1];
    }

    private boolean command(String[] words) throws Exception {
        switch (words[0]) {
            case "type":
                device.type(words[1], words.length > 2 ? words[2] : "");
                return true;
            case "click":
                device.tap(rest(words));
                return true;
            case "press":
                device.press(rest(words));
                return true;
            case "drag":
                device.drag(words[1], words[2]);
                return true;
            case "open":
                device.closeAll();
                open();
                return false;
            case "network":
                device.network(!words[1].equals("off"));
                return true;
            case "elsewhere":
                device.loginElsewhere(words[1], words[2]);
                return true;
            case "scroll":
                device.scroll(words.length > 1 ? words[1] : "down");
                return true;
            case "back":
                device.back();
                return true;
            case "shot":
                View root = device.window();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(words[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("wrote " + words[1]);
                return false;
            case "wait":
                device.settle(3000);
                return true;
            default:
                System.out.println("? type <view-id> <text> | click <view> | press <view> | drag <view> <onto view> | scroll [up|left|right]"
                        + " | back | shot <file.png> | wait | open | network off|on | elsewhere <account> <password>"
                        + "    (<view>: an id or a shown text, <view>#n the n-th, <list>/n its n-th item)");
                return false;
        }
    }

}
