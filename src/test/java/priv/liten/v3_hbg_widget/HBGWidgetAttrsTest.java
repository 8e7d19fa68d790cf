/*
 * Robolectric tests that HBGRecyclerView and HBGTextView take their layout manager and compound
 * drawable sizes from the library's own attributes while they are constructed. One case goes
 * through a layout inflated from resources, and the others go through attribute sets built in
 * code.
 */
package priv.liten.v3_hbg_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.text.HBGTextView;

/**
 * The library views' own attributes, read in their constructors.
 */
@RunWith(RobolectricTestRunner.class)
public class HBGWidgetAttrsTest {

    @Test
    public void recyclerViewLayoutManagerComesFromItsAttributes() {
        Application app = RuntimeEnvironment.getApplication();

        // The option alert's list asks for a vertical linear layout manager.
        View alert = LayoutInflater.from(app).inflate(R.layout.v3_hbg_widget_alert_option, null);
        // The test never sets a layout manager, so whatever manager is present was built from the
        // layout's attributes.
        RecyclerView.LayoutManager linear = ((HBGRecyclerView) alert.findViewById(R.id.alert_list)).getLayoutManager();
        assertTrue(linear instanceof LinearLayoutManager);
        // GridLayoutManager extends LinearLayoutManager, so this check is what tells a plain
        // linear manager apart from a grid.
        assertFalse(linear instanceof GridLayoutManager);
        assertEquals(RecyclerView.VERTICAL, ((LinearLayoutManager) linear).getOrientation());

        // Values are given as text, the way XML spells them, and are resolved when the view reads
        // its attributes.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.v3_hbg_recyclerView_layoutManager, "grid")
                .addAttribute(R.attr.v3_hbg_recyclerView_orientation, "horizontal")
                .addAttribute(R.attr.v3_hbg_spanCount, "3")
                .build();
        // The cast throws if "grid" did not yield a GridLayoutManager, which fails the test before
        // the asserts.
        GridLayoutManager grid = (GridLayoutManager) new HBGRecyclerView(app, attrs).getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        assertEquals(RecyclerView.HORIZONTAL, grid.getOrientation());
    }

    @Test
    public void textViewDrawableSizesFallBackToTheSharedSize() {
        // Sizes are in px, so the bounds below do not depend on the test screen's density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableStart, "@drawable/ic_password_visibility_24")
                .addAttribute(android.R.attr.drawableTop, "@drawable/ic_password_visibility_off_24")
                .addAttribute(R.attr.v3_hbg_drawableWidth, "10px")
                .addAttribute(R.attr.v3_hbg_drawableHeight, "12px")
                .addAttribute(R.attr.v3_hbg_startDrawableHeight, "20px")
                .build();
        HBGTextView view = new HBGTextView(RuntimeEnvironment.getApplication(), attrs);

        // Start has its own height; top takes both sides from the shared size.
        assertEquals(new Rect(0, 0, 10, 20), view.getCompoundDrawablesRelative()[0].getBounds());
        // Index 0 is the start drawable and index 1 the top, following the start, top, end, bottom
        // order of the relative drawables. The bounds begin at the origin, so width and height
        // show up as right and bottom.
        assertEquals(new Rect(0, 0, 10, 12), view.getCompoundDrawablesRelative()[1].getBounds());
    }
}
