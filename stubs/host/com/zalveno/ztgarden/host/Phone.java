package com.zalveno.ztgarden.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stand-in for the phone's own apps that the app hands work to: the permission dialog (the user
 * answers Allow), the camera (writes a picture to the address it is given), the gallery (returns
 * the newest picture or video of the media store) and the crop app (writes the cropped picture to
 * its output). Its storage is mounted, and its media store holds a few pictures and a video.
 */
public class Phone {
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final Color[] SHOTS = {new Color(0x3F51B5), new Color(0xE91E63), new Color(0x4CAF50), new Color(0xFF9800)};

    public final MediaRows media = MediaRows.install();
    private int shots;

    public Phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            camera.mkdirs();
            for (String name : new String[] {"IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg"}) {
                File picture = new File(camera, name);
                write(picture(640, 480), new FileOutputStream(picture), "jpg");
                media.addImage(picture.getPath());
            }
            File video = new File(camera, "VID_0001.mp4");
            Files.write(video.toPath(), "\0\0\0\u0018ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1));
            media.addVideo("VID_0001", video.getPath(), video.length(), 5000);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers an intent for an app of the phone, started by the screen; false if no app here takes it. */
    public boolean answer(Activity screen, Intent started) throws IOException {
        Intent intent = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        String action = String.valueOf(intent.getAction());
        ContentResolver resolver = screen.getContentResolver();
        Intent result = new Intent();
        if (action.equals("android.content.pm.action.REQUEST_PERMISSIONS")) {
            String[] names = intent.getStringArrayExtra(NAMES);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            result.putExtra(NAMES, names).putExtra(RESULTS, new int[names.length]);
            System.out.println("[permission] allowed " + String.join(", ", names));
        } else if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) && intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            write(picture(1280, 960), open(resolver, output), "jpg");
            System.out.println("[camera] took a picture");
        } else if ((action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) && intent.getType() != null) {
            boolean video = intent.getType().startsWith("video");
            Uri picked = media.first(video);
            result.setData(picked);
            System.out.println("[gallery] picked " + picked);
        } else if (action.equals("com.android.camera.action.CROP")) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            BufferedImage cropped;
            try (InputStream in = read(resolver, intent.getData())) {
                cropped = crop(ImageIO.read(in), intent);
            }
            String format = "PNG".equals(intent.getStringExtra("outputFormat")) ? "png" : "jpg";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            write(cropped, bytes, format);
            if (output != null) {
                try (OutputStream out = open(resolver, output)) {
                    out.write(bytes.toByteArray());
                }
            }
            if (intent.getBooleanExtra("return-data", false)) {
                result.putExtra("data", BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size()));
            }
            System.out.println("[crop] cropped to " + cropped.getWidth() + "x" + cropped.getHeight());
        } else {
            return false;
        }
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, result);
        return true;
    }

    /** A photo of the stand-in camera: one solid colour a shot, so that shots tell apart. */
    private BufferedImage picture(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(SHOTS[shots++ % SHOTS.length]);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        return image;
    }

    /** The middle of the picture at the asked aspect, scaled to the asked size. */
    private static BufferedImage crop(BufferedImage image, Intent intent) {
        int outX = intent.getIntExtra("outputX", 0);
        int outY = intent.getIntExtra("outputY", 0);
        int aspectX = intent.getIntExtra("aspectX", outX);
        int aspectY = intent.getIntExtra("aspectY", outY);
        int width = image.getWidth();
        int height = image.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            width = Math.min(width, height * aspectX / aspectY);
            height = width * aspectY / aspectX;
        }
        BufferedImage cropped = new BufferedImage(outX > 0 ? outX : width, outY > 0 ? outY : height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = cropped.createGraphics();
        int left = (image.getWidth() - width) / 2;
        int top = (image.getHeight() - height) / 2;
        graphics.drawImage(image, 0, 0, cropped.getWidth(), cropped.getHeight(), left, top, left + width, top + height, null);
        graphics.dispose();
        return cropped;
    }

    private static void write(BufferedImage image, OutputStream out, String format) throws IOException {
        try (OutputStream closing = out) {
            ImageIO.write(image, format, closing);
        }
    }

    private static OutputStream open(ContentResolver resolver, Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath()) : resolver.openOutputStream(uri);
    }

    private static InputStream read(ContentResolver resolver, Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : resolver.openInputStream(uri);
    }
}
