/*
 * Exercises the static helpers of ParcelAndEncoderHelper: field writers that lay out a parcel as
 * id-tagged headers and payloads, little-endian byte readers, small list helpers, file-name
 * resolution from a static sourceText, JSON point reading, camera quirk selection by hardware
 * level and device list, and the configurator that registers one encoder per record type. Tests
 * that change shared statics restore them in finally blocks.
 */
package app.oblanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.EncoderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import camera.CharacteristicsCompat;
import cameraquirks.DeviceListQuirk;
import cameraquirks.LegacyLevelLateQuirk;
import cameraquirks.LegacyLevelQuirk;
import json.JsonTokenReader;
import lists.EmptyItems;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParcelAndEncoderHelperTest {

    /** Reads an object field's header, checks its id and returns the end of its payload. */
    private static int objectField(Parcel parcel, int id) {
        // A variable-length field's header has 0xFFFF in its high 16 bits and the id in the low
        // 16, so id 6 reads as -65536 | 6; an explicit byte size follows, and the payload ends
        // that many bytes after it.
        assertEquals(-65536 | id, parcel.readInt());
        int size = parcel.readInt();
        return parcel.dataPosition() + size;
    }

    @Test
    public void parcelWritersWriteHeaderedFieldsAndLeaveNullsOut() {
        Parcel parcel = Parcel.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        Binder binder = new Binder();
        // Each writer takes the parcel, a field id and the value; the ids are distinct so every
        // header can be checked in order.
        ParcelAndEncoderHelper.writeBoolean(parcel, 1, true);
        ParcelAndEncoderHelper.writeInt(parcel, 2, 7);
        ParcelAndEncoderHelper.writeLong(parcel, 3, 8L);
        ParcelAndEncoderHelper.writeFloat(parcel, 4, 1.5f);
        ParcelAndEncoderHelper.writeDouble(parcel, 5, 2.5);
        ParcelAndEncoderHelper.writeString(parcel, 6, "text");
        ParcelAndEncoderHelper.writeStringArray(parcel, 7, new String[] {"a", "b"});
        ParcelAndEncoderHelper.writeBundle(parcel, 8, bundle);
        ParcelAndEncoderHelper.writeByteArray(parcel, 9, new byte[] {1, 2});
        ParcelAndEncoderHelper.writeByteArrays(parcel, 10, new byte[][] {{3}, {4, 5}});
        ParcelAndEncoderHelper.writeIntArray(parcel, 11, new int[] {6, 7});
        ParcelAndEncoderHelper.writeBinder(parcel, 12, binder);
        ParcelAndEncoderHelper.writeParcelable(parcel, 13, bundle, 0);
        ParcelAndEncoderHelper.writeParcelableArray(parcel, 14, new Bundle[] {bundle, null}, 0);
        ParcelAndEncoderHelper.writeParcelableList(parcel, 15, Arrays.asList(null, bundle));
        // Position after all non-null fields; the null writes that follow must add nothing.
        int end = parcel.dataPosition();
        ParcelAndEncoderHelper.writeString(parcel, 16, null);
        ParcelAndEncoderHelper.writeStringArray(parcel, 17, null);
        ParcelAndEncoderHelper.writeBundle(parcel, 18, null);
        ParcelAndEncoderHelper.writeByteArray(parcel, 19, null);
        ParcelAndEncoderHelper.writeByteArrays(parcel, 20, null);
        ParcelAndEncoderHelper.writeIntArray(parcel, 21, null);
        ParcelAndEncoderHelper.writeBinder(parcel, 22, null);
        ParcelAndEncoderHelper.writeParcelable(parcel, 23, null, 0);
        ParcelAndEncoderHelper.writeParcelableArray(parcel, 24, null, 0);
        ParcelAndEncoderHelper.writeParcelableList(parcel, 25, null);
        // Null values leave the parcel untouched: no header and no size.
        assertEquals(end, parcel.dataPosition());

        parcel.setDataPosition(0);
        // Fixed-size fields carry their size in the header's high half: the boolean is written as
        // a 4-byte int, so id 1 gives 1 | 4 << 16 followed by the value 1, and the long's header 3
        // | 8 << 16 announces 8 bytes.
        assertArrayEquals(new int[] {1 | 4 << 16, 1, 2 | 4 << 16, 7, 3 | 8 << 16},
                new int[] {parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt()});
        assertEquals(8L, parcel.readLong());
        assertEquals(4 | 4 << 16, parcel.readInt());
        assertEquals(1.5f, parcel.readFloat(), 0f);
        assertEquals(5 | 8 << 16, parcel.readInt());
        assertEquals(2.5, parcel.readDouble(), 0);
        // The string must fill its field exactly, ending where the header's size said it would.
        int fieldEnd = objectField(parcel, 6);
        assertEquals("text", parcel.readString());
        assertEquals(fieldEnd, parcel.dataPosition());
        objectField(parcel, 7);
        assertArrayEquals(new String[] {"a", "b"}, parcel.createStringArray());
        objectField(parcel, 8);
        assertEquals("v", parcel.readBundle().getString("k"));
        objectField(parcel, 9);
        assertArrayEquals(new byte[] {1, 2}, parcel.createByteArray());
        objectField(parcel, 10);
        // An array of byte arrays starts with its element count, then holds each element as its
        // own byte array.
        assertEquals(2, parcel.readInt());
        assertArrayEquals(new byte[] {3}, parcel.createByteArray());
        assertArrayEquals(new byte[] {4, 5}, parcel.createByteArray());
        objectField(parcel, 11);
        assertArrayEquals(new int[] {6, 7}, parcel.createIntArray());
        objectField(parcel, 12);
        assertSame(binder, parcel.readStrongBinder());
        fieldEnd = objectField(parcel, 13);
        // The parcelable's contents are not inspected; jumping to the field end relies on the
        // header's size covering them.
        parcel.setDataPosition(fieldEnd);
        objectField(parcel, 14);
        // A parcelable array holds a count, then for each element either a size-prefixed body or 0
        // for null: the bundle body is skipped by its size and the null reads as 0.
        assertEquals(2, parcel.readInt());
        int size = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + size);
        assertEquals(0, parcel.readInt());
        fieldEnd = objectField(parcel, 15);
        // The list keeps its own order: count 2, the null as 0, then the bundle's size int.
        assertEquals(2, parcel.readInt());
        assertEquals(0, parcel.readInt());
        // That size counts only the bytes after the size int itself, hence the 4 subtracted: the
        // bundle runs from just past it to the field end.
        assertEquals(fieldEnd - parcel.dataPosition() - 4, parcel.readInt());
        parcel.recycle();
    }

    @Test
    public void littleEndianReadersAndListHelpers() {
        byte[] data = {0x34, 0x12, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        // The bytes 0x34, 0x12 read low byte first give 0x1234.
        assertEquals(0x1234, ParcelAndEncoderHelper.readUnsignedShort(data, 0));
        // Four 0xFF bytes read as the unsigned 4294967295, not -1, which is why the result is a
        // long.
        assertEquals(4294967295L, ParcelAndEncoderHelper.readUnsignedInt(data, 2));
        // From offset 0 the bytes 34 12 FF FF combine to 0xFFFF1234, still positive.
        assertEquals(0xFFFF1234L, ParcelAndEncoderHelper.readUnsignedInt(data, 0));

        assertEquals(Collections.singletonList("a"), ParcelAndEncoderHelper.asSingletonList("a"));
        // An empty list is replaced by the shared EmptyItems list, a one-element list by an equal
        // single-element list, and a longer list is returned as is.
        assertSame(EmptyItems.INSTANCE, ParcelAndEncoderHelper.shrinkList(new ArrayList<>()));
        assertEquals(Collections.singletonList("a"), ParcelAndEncoderHelper.shrinkList(new ArrayList<>(List.of("a"))));
        List<String> two = new ArrayList<>(List.of("a", "b"));
        assertSame(two, ParcelAndEncoderHelper.shrinkList(two));

        // appendValue keeps a single value bare: the first append returns the value itself, the
        // second makes a list, and later appends add to that same list.
        Object values = ParcelAndEncoderHelper.appendValue(null, "a");
        assertEquals("a", values);
        values = ParcelAndEncoderHelper.appendValue(values, "b");
        assertSame(values, ParcelAndEncoderHelper.appendValue(values, "c"));
        assertEquals(List.of("a", "b", "c"), values);
    }

    @Test
    public void fileNameComesFromTheSourceTextOrTheAppNameAndTime() {
        try {
            // A quoted filename parameter is taken without its quotes, and the extension argument
            // is not used when a name is found.
            ParcelAndEncoderHelper.sourceText = "attachment; filename=\"a.zip\"";
            assertEquals("a.zip", ParcelAndEncoderHelper.resolveFileName(null, "pdf"));
            ParcelAndEncoderHelper.sourceText = "attachment; filename=b.txt";
            assertEquals("b.txt", ParcelAndEncoderHelper.resolveFileName(null, null));
            // Without a filename parameter the extraction runs past the text and throws
            // IndexOutOfBoundsException.
            ParcelAndEncoderHelper.sourceText = "attachment";
            assertThrows(IndexOutOfBoundsException.class, () -> ParcelAndEncoderHelper.resolveFileName(null, null));
        } finally {
            // Reset so the fallback below and later tests see no source text.
            ParcelAndEncoderHelper.sourceText = null;
        }
        // With no source text the name is the application label, an underscore and digits, plus
        // the extension when one is given.
        assertTrue(ParcelAndEncoderHelper.resolveFileName(RuntimeEnvironment.getApplication(), "pdf").matches("WebView App_\\d+\\.pdf"));
        assertTrue(ParcelAndEncoderHelper.resolveFileName(RuntimeEnvironment.getApplication(), null).matches("WebView App_\\d+"));
    }

    @Test
    public void pointsAreReadFromArraysObjectsAndBareNumbers() throws Exception {
        ParcelAndEncoderHelper helper = ParcelAndEncoderHelper.pointConverter;
        // Both coordinates are scaled: 2 × 1.5 = 3 and 3 × 1.5 = 4.5.
        assertEquals(new PointF(3f, 4.5f), helper.readPoint(new JsonTokenReader("[2, 3]"), 1.5f));
        // Object names may come in any order, and unknown ones such as z are skipped.
        assertEquals(new PointF(3f, 4.5f), helper.readPoint(new JsonTokenReader("{\"y\": 3, \"z\": 1, \"x\": 2}"), 1.5f));
        JsonTokenReader bare = new JsonTokenReader("[2, 3, 9, 10]");
        bare.beginArray();
        // Inside an array whose next token is a number, readPoint takes the numbers 2 and 3
        // directly, scaled by 2 to 4 and 6.
        assertEquals(new PointF(4f, 6f), helper.readPoint(bare, 2f));
        bare.endArray();
        JsonTokenReader text = new JsonTokenReader("[\"p\"]");
        text.beginArray();
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> helper.readPoint(text, 1f));
        // A string where a point should start is rejected with a message naming the token type.
        assertEquals("Cannot convert json to point. Next token is STRING", e.getMessage());
        // A one-element array fails in the reader instead of leaving y at 0.
        assertThrows(json.JsonReadException.class, () -> helper.readPoint(new JsonTokenReader("[2]"), 1f));
    }

    private static List quirksForLevel(int level) {
        // Builds characteristics with only the hardware level set, then returns the quirk list
        // built for them.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, level);
        return ParcelAndEncoderHelper.buildCameraQuirks(new CharacteristicsCompat(characteristics)).quirks;
    }

    @Test
    public void cameraQuirksFollowTheHardwareLevelAndTheDeviceList() {
        List legacy = quirksForLevel(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        // A legacy camera gets two quirks in a fixed order, a full one none.
        assertEquals(2, legacy.size());
        assertTrue(legacy.get(0) instanceof LegacyLevelQuirk);
        assertTrue(legacy.get(1) instanceof LegacyLevelLateQuirk);
        assertTrue(quirksForLevel(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL).isEmpty());
        // Adds the current device, lower-cased with a fixed locale, to the shared device list; the
        // finally block clears it again so other tests are not affected.
        DeviceListQuirk.DEVICES.add(Build.DEVICE.toLowerCase(Locale.US));
        try {
            List listed = quirksForLevel(CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
            assertEquals(1, listed.size());
            assertTrue(listed.get(0) instanceof DeviceListQuirk);
        } finally {
            DeviceListQuirk.DEVICES.clear();
        }
    }

    /** Keeps the object encoders registered with it. */
    static final class RecordingConfig implements EncoderConfig<RecordingConfig> {
        final Map<Class<?>, Object> encoders = new HashMap<>();

        @Override
        public <U> RecordingConfig registerEncoder(Class<U> type, ObjectEncoder<? super U> encoder) {
            encoders.put(type, encoder);
            return this;
        }

        @Override
        public <U> RecordingConfig registerEncoder(Class<U> type, ValueEncoder<? super U> encoder) {
            // Record types must be registered as object encoders, so any value-encoder
            // registration fails the test.
            throw new AssertionError("records are objects");
        }
    }

    @Test
    public void configureGivesEveryRecordTypeItsEncoder() throws Exception {
        RecordingConfig config = new RecordingConfig();
        ParcelAndEncoderHelper.encoderConfigurator.configure(config);
        // Exactly 78 registrations, one for each class encoding.Record01 to encoding.Record78.
        assertEquals(78, config.encoders.size());
        for (int i = 1; i <= 78; i++) {
            // %02d pads the index, so 1 gives Record01; each record class must map to the INSTANCE
            // field of its matching Encoder class.
            String name = String.format(Locale.US, "encoding.Record%02d", i);
            assertSame(Class.forName(name + "Encoder").getField("INSTANCE").get(null), config.encoders.get(Class.forName(name)));
        }
    }
}
