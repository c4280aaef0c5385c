/*
 * App start inits IronSource with its app key, which makes a video available, so showing it
 * answers 0; taking availability away first makes the answer 1 at once.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;

import com.ironsource.mediationsdk.IronSource;

import java.util.List;

import org.junit.Test;

public class IronSourceManagerTest extends AppTestBase {
    @Test
    public void availableVideoEarnsTheReward() {
        MainActivity.showRewardVideoAd();
        assertEquals(List.of("notify_ad_handler 0"), lua());
    }

    @Test
    public void noVideoAnswersOneAtOnce() {
        IronSource.setRewardedVideoAvailable(false);
        MainActivity.showRewardVideoAd();
        assertEquals(List.of("notify_ad_handler 1"), lua());
    }
}
