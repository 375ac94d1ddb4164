package com.dravinor.book;

import android.content.Intent;
import android.view.View;

import com.dravinor.book.ui.CartoonInstructionActivity;
import com.dravinor.book.ui.ImageAdActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class AdTest extends AppTestBase {

    /** The comic page's ad slot asks the ad server, gets no ad, hides the slot and the page goes on. */
    @Test
    public void comicPageAdSlotWithNoAdIsHidden() {
        Intent intent = new Intent().putExtra("intent_extra_cid", "10001").putExtra("intent_extra_cname", "星河旅店");
        CartoonInstructionActivity page = start(CartoonInstructionActivity.class, intent);
        waitForDelayed("comic page", () -> shows(page, "开始阅读"));
        View slot = page.findViewById(R.id.layout_ad_layout);
        waitForDelayed("ad slot hidden", () -> slot.getVisibility() == View.GONE);
    }

    /** The host opens the image ad page by Intent; its back icon closes it. */
    @Test
    public void imageAdPageClosesOnBack() {
        Intent intent = new Intent().putExtra("pic", server.url() + "/img/cc3333/ad.png").putExtra("url", "http://example.com/");
        ImageAdActivity ad = start(ImageAdActivity.class, intent);
        click(ad.findViewById(R.id.ivBack));
        assertTrue(ad.isFinishing());
    }
}
