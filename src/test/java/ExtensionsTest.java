import static org.junit.Assert.assertEquals;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {
	@Test
	public void toastShowsTheMessageOnTheLoaderActivity() throws Exception {
		LoaderActivity loader = NativeSide.startLoader();
		NativeSide.call(NativeSide.create("AndroidToast"), "AndroidToast", "hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
