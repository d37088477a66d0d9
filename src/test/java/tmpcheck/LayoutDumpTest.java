package tmpcheck;

import android.view.View;
import android.view.ViewGroup;
import com.pritalio.tc.ui.PageContainer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LayoutDumpTest {
	@Test
	public void dump() {
		PageContainer page = Robolectric.buildActivity(PageContainer.class).setup().visible().get();
		dumpAll(page);
		page.showRegisterView(); dumpAll(page);
		page.showAccountManagerView(); dumpAll(page);
	}
	void dumpAll(PageContainer page) {
		View v = page.getCurrentView();
		v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 320, 470);
		dump(v, "");
	}
	void dump(View v, String ind) {
		int[] loc = new int[2];
		System.out.println(ind + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight()
			+ (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}
}
