/*
 * Checks the photo crop flow from the game's request to the saved file. pickPhoto starts the
 * loader, asks CropPhoto for a crop into a folder, builds the crop activity from the intent the
 * loader started, and answers its gallery pick with an empty file under DCIM. Each test then
 * answers the crop request that follows. The tests cover a successful crop saved at the requested
 * size with a transparent corner, missing data or cancels that return the user to the gallery
 * until the activity cancels, and a folder outside storage that gets no file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.df.cropphoto.CropPhotoActivity;
import com.ideaworks3d.marmalade.LoaderActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPhotoTest {
	/**
	 * Set by pickPhoto; each test resolves the files it expects against this directory.
	 */
	private File storage;

	/** The game asks for a crop; the gallery's pick comes back, and the crop activity is asked. */
	private CropPhotoActivity pickPhoto(String folder) throws Exception {
		// Storage is marked mounted before the loader starts, so getExternalStorageDirectory and
		// the later save have somewhere to point.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = Environment.getExternalStorageDirectory();
		LoaderActivity loader = NativeSide.startLoader();
		NativeSide.call(NativeSide.create("CropPhoto"), "cropPhotoActivityCall", 0, folder, "face/alpha%d.png");
		CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, shadowOf(loader).getNextStartedActivityForResult().intent).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = new File(storage, "DCIM/photo7.jpg");
		photo.getParentFile().mkdirs();
		// An empty file is enough to answer the pick; the first test checks that it still exists
		// after the crop is saved.
		photo.createNewFile();
		shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return crop;
	}

	private static Intent cropped(Bitmap photo) {
		return new Intent().putExtra("data", photo);
	}

	@Test
	public void croppedPhotoIsSavedUnderTheOverlayWithMagentaCutAway() throws Exception {
		CropPhotoActivity crop = pickPhoto("/game/");
		ShadowActivity.IntentForResult request = shadowOf(crop).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", request.intent.getAction());
		// outputX of 120 is the size of the saved image, even though the cropped bitmap returned
		// below is only 60 by 60.
		assertEquals(120, request.intent.getIntExtra("outputX", 0));

		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		shadowOf(crop).receiveResult(request.intent, Activity.RESULT_OK, cropped(photo));

		Bitmap saved = BitmapFactory.decodeFile(new File(storage, "game/cropfacephoto0.png").getPath());
		assertEquals(120, saved.getWidth());
		assertEquals(120, saved.getHeight());
		// A pixel value of 0 at 2,2 means fully transparent at the corner, while the centre keeps
		// the photo's green.
		assertEquals(0, saved.getPixel(2, 2));
		assertEquals(Color.GREEN, saved.getPixel(60, 60));
		assertEquals(true, crop.isFinishing());
		assertTrue(new File(storage, "DCIM/photo7.jpg").exists());
	}

	@Test
	public void noPickCancelsAndNoCropAsksTheGalleryAgain() throws Exception {
		CropPhotoActivity crop = pickPhoto("/game/");
		ShadowActivity.IntentForResult request = shadowOf(crop).getNextStartedActivityForResult();
		// A crop result without data sends the user back to the gallery, and so does a cancelled
		// crop request after it.
		shadowOf(crop).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		assertEquals(Intent.ACTION_PICK, shadowOf(crop).getNextStartedActivityForResult().intent.getAction());
		shadowOf(crop).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		ShadowActivity.IntentForResult again = shadowOf(crop).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, again.intent.getAction());
		shadowOf(crop).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
		// Cancelling the gallery pick ends the activity with RESULT_CANCELED, and no file is
		// saved.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertEquals(true, crop.isFinishing());
		assertFalse(new File(storage, "game/cropfacephoto0.png").exists());
	}

	@Test
	public void aFolderOutsideStorageGetsNothing() throws Exception {
		CropPhotoActivity crop = pickPhoto("/../x/");
		Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_OK, cropped(photo));
		// "/../x/" would resolve to a folder x beside the storage directory; the test requires
		// that it is never created.
		assertFalse(new File(storage.getParentFile(), "x").exists());
		assertEquals(true, crop.isFinishing());
	}
}
