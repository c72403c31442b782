package photo.editor.app.feature.haircolor.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A click on a colour item reports its index while colours are enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    @Test
    public void clickReportsTheColourIndexOnlyWhenEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        final List<Integer> picked = new ArrayList<>();
        ColorPicker picker = new ColorPicker(activity);
        picker.setColorListener(new ColorPicker.ColorPickerListenerType() {
            public void onColorSelected(int colorIndex) { picked.add(colorIndex); }
        });
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(picker);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);

        list.getChildAt(2).performClick();
        picker.setColorsEnabled(true);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        list.getChildAt(2).performClick();
        assertEquals("[2]", picked.toString());
        assertEquals(2, picker.selectedIndex);
    }
}
