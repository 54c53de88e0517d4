/*
 * Tests the specifications screen, opened from drawer position 3 on a phone-sized configuration.
 * It has a variant pager and a spec-page pager that follow each other in both directions, plus a
 * row of dots marking the current page. Each spec page holds a RecyclerView of categories, and
 * tapping one expands its feature rows, which show either a text value or an image. Helpers idle
 * the main looper for a second after taps and before reading page fragments, so pending clicks and
 * fragment work are done first.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The specifications screen from the home screen's drawer: variants, their spec pages and categories (on a phone-sized screen). */
@Config(qualifiers = "w411dp-h891dp")
public class SpecificationTest extends AppTest {

    @Test
    public void variantsPageTogetherAndCategoryShowsSelectedVariantsFeatures() throws Exception {
        Activity specs = AppRunner.openFromDrawer(AppRunner.signedInHome(), 3, SpecificationActivity.class);
        assertEquals(SpecificationActivity.class, specs.getClass());
        ViewPager variants = (ViewPager) specs.findViewById(R.id.variant_vp);
        ViewPager pages = (ViewPager) specs.findViewById(R.id.specification_vp);
        LinearLayout dots = (LinearLayout) specs.findViewById(R.id.indicator_layout);
        // Both pagers and the dot row are expected to hold three entries each.
        assertEquals(3, variants.getAdapter().getCount());
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals("Trendline", text(page(variants, 0), R.id.variant_name));
        assertFilledDot(dots, 0);

        // Swiping the variant pager must move the spec pager to page 1 and fill dot 1.
        AppRunner.swipeToNextPage(variants);
        assertEquals(1, pages.getCurrentItem());
        assertFilledDot(dots, 1);
        assertEquals("Comfortline", text(page(variants, 1), R.id.variant_name));

        RecyclerView comfortline = (RecyclerView) page(pages, 1).findViewById(R.id.specs_rv);
        assertEquals(3, comfortline.getAdapter().getItemCount());
        assertEquals("Comfort", text(comfortline.findViewHolderForAdapterPosition(2).itemView, R.id.category_name));
        tapCategory(comfortline, 2);
        ViewGroup features = specsOf(comfortline, 2);
        assertEquals(View.VISIBLE, features.getVisibility());
        assertEquals(3, features.getChildCount());
        assertEquals("Touchscreen", text(features.getChildAt(1), R.id.spec_name));
        // The Touchscreen row, at index 1, shows ic_dash for this variant. The same row on the
        // next variant shows ic_tick, so the image follows the selected variant.
        assertEquals(R.drawable.ic_dash, background(features.getChildAt(1)));

        // Swiping the spec pager moves the variant pager, proving the link works in both
        // directions.
        AppRunner.swipeToNextPage(pages);
        assertEquals(2, variants.getCurrentItem());
        assertFilledDot(dots, 2);
        RecyclerView highline = (RecyclerView) page(pages, 2).findViewById(R.id.specs_rv);
        tapCategory(highline, 2);
        assertEquals(R.drawable.ic_tick, background(specsOf(highline, 2).getChildAt(1)));
    }

    @Test
    public void categoriesOpenOneAtATimeAndShowTextValues() throws Exception {
        Activity specs = AppRunner.openFromDrawer(AppRunner.signedInHome(), 3, SpecificationActivity.class);
        RecyclerView categories = (RecyclerView) page((ViewPager) specs.findViewById(R.id.specification_vp), 0).findViewById(R.id.specs_rv);
        tapCategory(categories, 0);
        View displacement = specsOf(categories, 0).getChildAt(0);
        assertEquals("Displacement", text(displacement, R.id.spec_name));
        assertEquals("1.2 L", text(displacement, R.id.spec_value));
        // A row with a text value hides its image entirely (GONE).
        assertEquals(View.GONE, displacement.findViewById(R.id.spec_value_iv).getVisibility());

        // Opening a second category collapses the one already open.
        tapCategory(categories, 1);
        assertEquals(View.GONE, specsOf(categories, 0).getVisibility());
        assertEquals(View.VISIBLE, specsOf(categories, 1).getVisibility());
        // Tapping an open category again closes it.
        tapCategory(categories, 1);
        assertEquals(View.GONE, specsOf(categories, 1).getVisibility());
    }

    @Test
    public void specPagesShowAfterTheScreenIsRecreated() throws Exception {
        Activity opened = AppRunner.openFromDrawer(AppRunner.signedInHome(), 3, SpecificationActivity.class);
        // recreate tears down and rebuilds the activity from saved state. The test then checks
        // that the spec page still has its three categories.
        ActivityController<SpecificationActivity> specs = Robolectric.buildActivity(SpecificationActivity.class, opened.getIntent()).setup().recreate();
        RecyclerView categories = (RecyclerView) page((ViewPager) specs.get().findViewById(R.id.specification_vp), 0).findViewById(R.id.specs_rv);
        assertEquals(3, categories.getAdapter().getItemCount());
    }

    private static void tapCategory(RecyclerView categories, int position) {
        categories.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.category_name).performClick();
        // The click's effects are processed by idling before the caller reads the rows.
        idle();
    }

    private static ViewGroup specsOf(RecyclerView categories, int position) {
        return (ViewGroup) categories.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.category_specs_container);
    }

    private static View page(ViewPager pager, int position) {
        idle();
        // FragmentPagerAdapter.instantiateItem returns the fragment already attached for that
        // position, or creates one. Idling first lets pending fragment transactions finish.
        Fragment fragment = (Fragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
        // A missing view means the page was never created, so the test fails here instead of on a
        // later null.
        assertNotNull(fragment.getView());
        return fragment.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int background(View specRow) {
        ImageView value = (ImageView) specRow.findViewById(R.id.spec_value_iv);
        // The image is only asserted on when it is visible, since text-valued rows hide it.
        assertEquals(View.VISIBLE, value.getVisibility());
        return Shadows.shadowOf(value.getBackground()).getCreatedFromResId();
    }

    private static void assertFilledDot(LinearLayout dots, int filled) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Only the dot at the filled index uses ic_fill_circle. All others use ic_holo_circle.
            int expected = i == filled ? R.drawable.ic_fill_circle : R.drawable.ic_holo_circle;
            assertEquals(expected, Shadows.shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }

    private static void idle() {
        // idleFor advances the main looper by one second, running every task due within that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
