/*
 * Round-trips an RfqAttachFileManage holding one image attachment through a Parcel. It then checks
 * that the restored copy can still delete both the photo file and its media-store images entry.
 */
package android.alibaba.support.attachment.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.support.attachment.pojo.AttachFileInfo;
import android.app.Application;
import android.os.Parcel;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

import unnamed.AppContextHolder;

/** An RFQ form's attachments kept across a restart of the screen, as its saved state carries them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RfqAttachFileManageTest {

    @Test
    public void aRestoredManagerRemovesTheGalleryEntryOfADeletedPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        RfqAttachFileManage manager = new RfqAttachFileManage(app);
        // The path comes from the manager itself for the image type; createNewFile returning true
        // shows nothing was there before.
        File photo = new File(manager.createAttachmentPath(AttachFileManage.RFQ_ATTACHMENT_IMAGE));
        assertTrue(photo.createNewFile());
        AttachFileInfo info = new AttachFileInfo();
        info.setPath(photo.getPath());
        info.setType(AttachFileManage.RFQ_ATTACHMENT_IMAGE);
        manager.addAttachment(info);

        Parcel parcel = Parcel.obtain();
        manager.writeToParcel(parcel, 0);
        // Rewinds the parcel; reading from the write position would find no data.
        parcel.setDataPosition(0);
        RfqAttachFileManage restored = RfqAttachFileManage.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The restored manager must recognise the original info object as one of its attachments.
        assertTrue(restored.removeAttachment(info));
        assertFalse(photo.exists());
        // Exactly one deletion reaches the content resolver, and it is on the external images URI.
        assertEquals(Collections.singletonList(MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                shadowOf(app.getContentResolver()).getDeletedUris());
    }
}
