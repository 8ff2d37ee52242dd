/*
 * Drives the app's first start in Robolectric. The test builds the splash screen, answers its
 * location permission request with a grant and lets 1.5 s of looper time pass. It then builds the
 * home screen and follows the agreement text's two links and the agree button. show() does nothing
 * unless the start.show system property is true; when it is, each step also prints the screen's
 * texts and saves a PNG.
 */
package com.velbera.qngj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velbera.qngj.mode.util.sp.SpUtil;
import com.velbera.qngj.ui.activity.HomeActivity;
import com.velbera.qngj.ui.activity.HtmlActivity;
import com.velbera.qngj.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start: splash, location permission, home with its tabs, the first launch's agreement dialog and its links.
 * With -Dstart.show=true it is the README's start command: it prints each screen's texts and writes PNGs to target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void splashOpensHomeAndFirstLaunchShowsAgreement() throws Exception {
        // setup() runs create, start and resume, so the permission request has already been made
        // when it is read below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        // the user grants fine location when asked
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling the main looper for 1.5 s runs the splash's delayed work, after which the splash
        // must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());

        // next() builds the activity the splash started and fails if it is not HomeActivity.
        HomeActivity home = next(HomeActivity.class);
        show("home with the agreement dialog", home);
        assertTrue(texts(home).containsAll(java.util.List.of("首页", "入住指南", "我的", "同意")));
        TextView content = home.findViewById(R.id.content_tv);
        Spanned agreement = (Spanned) content.getText();
        ClickableSpan[] links = agreement.getSpans(0, agreement.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected: the first opens the service agreement asset
        // and the second the privacy page.
        assertEquals(2, links.length);

        links[0].onClick(content);
        HtmlActivity service = next(HtmlActivity.class);
        show("service agreement", service);
        assertEquals("file:android_asset/user_service.html", shadowOf((WebView) service.findViewById(R.id.webView)).getLastLoadedUrl());
        links[1].onClick(content);
        HtmlActivity privacy = next(HtmlActivity.class);
        show("privacy policy", privacy);
        assertTrue(texts(privacy).contains("隐私政策"));

        // Tapping the agree button must store the is_first_launcher flag and leave no visible view
        // with that text.
        tap(home, "同意");
        assertTrue(SpUtil.getBoolean("is_first_launcher"));
        assertTrue(withText(home.getWindow().getDecorView(), "同意") == null);
        show("home", home);
    }

    /** With -Dstart.show=true: prints the screen's texts and writes its picture. */
    static void show(String name, Activity activity) throws Exception {
        // Boolean.getBoolean reads a system property, not an environment variable; any value other
        // than "true" skips all output.
        if (!Boolean.getBoolean("start.show")) return;
        // Idling first applies pending layout and posted work before the screen is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts(root));
        // Math.max(1, ...) avoids asking createBitmap for a zero width or height when the decor
        // view has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Spaces in the name become underscores, so "privacy policy" is written as
        // privacy_policy.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name.replace(' ', '_') + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
