/*
 * Checks that RfqCommonAttachmentInfo survives a Parcel round trip: the test fills in an instance,
 * writes it, rewinds the parcel, rebuilds a copy through CREATOR and compares the copy with the
 * original.
 */
package android.alibaba.support.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An upload attachment passed through a Parcel, as an Intent or Bundle carries it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RfqCommonAttachmentInfoTest {

    @Test
    public void anAttachmentKeepsItsFileAndFieldsThroughAParcel() {
        RfqCommonAttachmentInfo info = new RfqCommonAttachmentInfo();
        info.setPath("/sdcard/a.jpg");
        info.setType(1);
        info.setLength(200);
        info.setState(AttachFileInfo.STATE_LOADED);
        info.setFileName("a.jpg");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Reading starts at the current data position, which the write left at the end, so without
        // rewinding to 0 CREATOR would read past the data.
        parcel.setDataPosition(0);
        RfqCommonAttachmentInfo back = RfqCommonAttachmentInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(info, back);
        // The state and file name are asserted on their own, whatever equals happens to compare.
        assertEquals(AttachFileInfo.STATE_LOADED, back.getState());
        assertEquals("a.jpg", back.getFileName());
    }
}
