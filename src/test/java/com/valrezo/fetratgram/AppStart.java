package com.valrezo.fetratgram;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): under Robolectric, against the server stand-in, it launches the
 * manifest's launcher activity as a user would, twice (a first start, then a later start with
 * the same data), and prints each screen it reaches. Not part of the test run (its name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        for (int run = 1; run <= 2; run++) {
            System.out.println("[start] launch " + run);
            AppRunner.newProcess();
            Activity a = AppRunner.launch();
            System.out.println(AppRunner.screen(a));
            // The start.wait property sets how long a screen may take to lead to the next (default
            // 15000 ms). Null ends this launch.
            while ((a = AppRunner.follow(Long.getLong("start.wait", 15000))) != null) {
                // One more second lets late replies fill the screen before it prints.
                AppRunner.run(1000, () -> false);
                System.out.println(AppRunner.screen(a));
            }
        }
    }
}
