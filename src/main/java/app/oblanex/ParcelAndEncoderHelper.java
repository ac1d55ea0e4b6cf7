/*
 * Gathers static helpers and three small interface implementations on one class with no instance
 * fields. Most of the code writes tagged fields into an Android Parcel. Each field starts with an
 * int holding the field id in its low 16 bits and the payload size in its high 16 bits.
 * Variable-size fields set the high half to all ones, reserve the next int with beginObjectHeader
 * and fill in the real size with finishObjectHeader, so those two calls must wrap the payload.
 * Other parts read little-endian unsigned numbers from byte arrays, read a JSON point, register 78
 * record encoders, build a camera quirk set, derive a file name and pack values into
 * single-or-list holders.
 */
package app.oblanex;

import encoding.Record01;
import encoding.Record01Encoder;
import encoding.Record02;
import encoding.Record02Encoder;
import encoding.Record03;
import encoding.Record03Encoder;
import encoding.Record04;
import encoding.Record04Encoder;
import encoding.Record05;
import encoding.Record05Encoder;
import encoding.Record06;
import encoding.Record06Encoder;
import encoding.Record07;
import encoding.Record07Encoder;
import encoding.Record08;
import encoding.Record08Encoder;
import encoding.Record09;
import encoding.Record09Encoder;
import encoding.Record10;
import encoding.Record10Encoder;
import encoding.Record11;
import encoding.Record11Encoder;
import encoding.Record12;
import encoding.Record12Encoder;
import encoding.Record13;
import encoding.Record13Encoder;
import encoding.Record14;
import encoding.Record14Encoder;
import encoding.Record15;
import encoding.Record15Encoder;
import encoding.Record16;
import encoding.Record16Encoder;
import encoding.Record17;
import encoding.Record17Encoder;
import encoding.Record18;
import encoding.Record18Encoder;
import encoding.Record19;
import encoding.Record19Encoder;
import encoding.Record20;
import encoding.Record20Encoder;
import encoding.Record21;
import encoding.Record21Encoder;
import encoding.Record22;
import encoding.Record22Encoder;
import encoding.Record23;
import encoding.Record23Encoder;
import encoding.Record24;
import encoding.Record24Encoder;
import encoding.Record25;
import encoding.Record25Encoder;
import encoding.Record26;
import encoding.Record26Encoder;
import encoding.Record27;
import encoding.Record27Encoder;
import encoding.Record28;
import encoding.Record28Encoder;
import encoding.Record29;
import encoding.Record29Encoder;
import encoding.Record30;
import encoding.Record30Encoder;
import encoding.Record31;
import encoding.Record31Encoder;
import encoding.Record32;
import encoding.Record32Encoder;
import encoding.Record33;
import encoding.Record33Encoder;
import encoding.Record34;
import encoding.Record34Encoder;
import encoding.Record35;
import encoding.Record35Encoder;
import encoding.Record36;
import encoding.Record36Encoder;
import encoding.Record37;
import encoding.Record37Encoder;
import encoding.Record38;
import encoding.Record38Encoder;
import encoding.Record39;
import encoding.Record39Encoder;
import encoding.Record40;
import encoding.Record40Encoder;
import encoding.Record41;
import encoding.Record41Encoder;
import encoding.Record42;
import encoding.Record42Encoder;
import encoding.Record43;
import encoding.Record43Encoder;
import encoding.Record44;
import encoding.Record44Encoder;
import encoding.Record45;
import encoding.Record45Encoder;
import encoding.Record46;
import encoding.Record46Encoder;
import encoding.Record47;
import encoding.Record47Encoder;
import encoding.Record48;
import encoding.Record48Encoder;
import encoding.Record49;
import encoding.Record49Encoder;
import encoding.Record50;
import encoding.Record50Encoder;
import encoding.Record51;
import encoding.Record51Encoder;
import encoding.Record52;
import encoding.Record52Encoder;
import encoding.Record53;
import encoding.Record53Encoder;
import encoding.Record54;
import encoding.Record54Encoder;
import encoding.Record55;
import encoding.Record55Encoder;
import encoding.Record56;
import encoding.Record56Encoder;
import encoding.Record57;
import encoding.Record57Encoder;
import encoding.Record58;
import encoding.Record58Encoder;
import encoding.Record59;
import encoding.Record59Encoder;
import encoding.Record60;
import encoding.Record60Encoder;
import encoding.Record61;
import encoding.Record61Encoder;
import encoding.Record62;
import encoding.Record62Encoder;
import encoding.Record63;
import encoding.Record63Encoder;
import encoding.Record64;
import encoding.Record64Encoder;
import encoding.Record65;
import encoding.Record65Encoder;
import encoding.Record66;
import encoding.Record66Encoder;
import encoding.Record67;
import encoding.Record67Encoder;
import encoding.Record68;
import encoding.Record68Encoder;
import encoding.Record69;
import encoding.Record69Encoder;
import encoding.Record70;
import encoding.Record70Encoder;
import encoding.Record71;
import encoding.Record71Encoder;
import encoding.Record72;
import encoding.Record72Encoder;
import encoding.Record73;
import encoding.Record73Encoder;
import encoding.Record74;
import encoding.Record74Encoder;
import encoding.Record75;
import encoding.Record75Encoder;
import encoding.Record76;
import encoding.Record76Encoder;
import encoding.Record77;
import encoding.Record77Encoder;
import encoding.Record78;
import encoding.Record78Encoder;
import encoding.TextHelpers;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import camera.CharacteristicsCompat;
import cameracore.QuirkSet;
import cameraquirks.DeviceListQuirk;
import cameraquirks.LegacyLevelLateQuirk;
import cameraquirks.LegacyLevelQuirk;
import lists.EmptyItems;
import utils.AppUtils;
import json.JsonReadException;
import json.JsonTokenReader;
import parsing.JsonHelpers;
import parsing.ValueParser;

import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ParcelAndEncoderHelper implements Configurator, ValueParser, IntMapping {

    /**
     * These are four separate instances made in the static block at the end of the class. The
     * class has no instance state, so all four behave the same whatever their names.
     */
    public static final ParcelAndEncoderHelper pointConverter;
    public static final ParcelAndEncoderHelper listConverter;
    public static final ParcelAndEncoderHelper encoderConfigurator;
    public static final ParcelAndEncoderHelper utilityInstance;

    /**
     * resolveFileName reads this mutable static. When it is non-null it must contain a '=' with
     * the name after it.
     */
    public static String sourceText;

    public static AssetPackComponent instance;

    /**
     * When sourceText is set, the name is the part between its first and second '=' (or to the end
     * of the text), and context and inputText are ignored. For filename="report.pdf" that part is
     * "report.pdf" with its quotes, and the result is report.pdf. Otherwise the name is the app
     * name, an underscore and System.currentTimeMillis(). When inputText is non-null, '.' and
     * inputText are appended, as in Name_12345.png for png.
     */
    public static String resolveFileName(Context context, String inputText) {
        final String fileName;
        final String filePrefix = "=";
        if (sourceText != null) {
            final List<String> split = splitOnDelimiter(sourceText, filePrefix);
            // Only the part at index 1 is used, so any text after a second '=' is dropped. A
            // sourceText with no '=' splits into one element, and get(1) throws
            // IndexOutOfBoundsException.
            final String tempFile = split.get(1);
            // A double quote anywhere in the part triggers the cut, and the first and last
            // characters go whatever they are. So ab"cd becomes b"c.
            if(tempFile.indexOf('"') >= 0)
                fileName = tempFile.substring(1, tempFile.length() - 1);
            else fileName = tempFile;
            return fileName;
        }
        else {
            if(inputText != null)
                return AppUtils.getAppName(context) + "_" + System.currentTimeMillis() + "." + inputText;
            else return AppUtils.getAppName(context) + "_" + System.currentTimeMillis();
        }
    }

    // Splits at every literal occurrence of the delimiter, keeping empty parts.
    private static List<String> splitOnDelimiter(String text, String delimiter) {
        // The delimiter must not be empty, since start would then never advance past index. For
        // "a==b" split on "=", the parts are "a", "" and "b". A trailing delimiter adds a final
        // empty part, so "a=" gives "a" and "".
        int index = text.indexOf(delimiter, 0);
        if (index == -1) {
            // With no match the result comes from Collections.singletonList and rejects changes.
            // With a match it is a mutable ArrayList.
            return asSingletonList(text);
        }
        List<String> parts = new ArrayList<>(10);
        int start = 0;
        do {
            parts.add(text.substring(start, index));
            start = index + delimiter.length();
            index = text.indexOf(delimiter, start);
        } while (index != -1);
        parts.add(text.substring(start));
        return parts;
    }

    /**
     * Quirks are added in a fixed order: the legacy-level quirk, then the device-list quirk, then
     * the late legacy-level quirk. A device reporting LEGACY therefore gets both legacy quirks. A
     * null hardware level adds neither, and the device check still runs.
     */
    @NonNull
    public static QuirkSet buildCameraQuirks(@NonNull CharacteristicsCompat cameraCharacteristics) {
        List quirksList = new ArrayList<>();

        Integer hardwareLevel = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hardwareLevel != null && hardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            quirksList.add(new LegacyLevelQuirk(cameraCharacteristics));
        }

        Integer reportedLevel = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (reportedLevel != null) {
            reportedLevel.intValue();
        }
        // Locale.US keeps the lowercasing independent of the user's locale, where case rules such
        // as the Turkish dotless i could change the name being looked up.
        if (DeviceListQuirk.DEVICES.contains(Build.DEVICE.toLowerCase(Locale.US))) {
            quirksList.add(new DeviceListQuirk());
        }
        Integer lateLevel = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        boolean isLegacy = ((lateLevel != null) && (lateLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY));
        if (isLegacy) {
            quirksList.add(new LegacyLevelLateQuirk(cameraCharacteristics));
        }
        return new QuirkSet(quirksList);
    }

    /**
     * Token kinds 1 and 3 go to JsonHelpers.toPoint and kind 7 reads two numbers directly. Any
     * other kind throws IllegalArgumentException, not JsonReadException. Both coordinates are
     * multiplied by scale, so 2.0 and 3.0 with scale = 1.5 give (3.0, 4.5).
     */
    @Override
    public Object readPoint(JsonTokenReader reader, float scale) throws JsonReadException {
        int token = reader.peekToken();
        switch (token) {
            case 1:
            case 3:
                return JsonHelpers.toPoint(reader, scale);
            case 7:
                // A plain number token: the point is read as two consecutive numbers.
                PointF point = new PointF(((float) reader.nextDouble() * scale), ((float) reader.nextDouble() * scale));
                // Every value that hasNext still reports is skipped, so nothing stays unread after
                // the two coordinates.
                while (reader.hasNext())
                    reader.skipValue();
                return point;
            default:
                throw new IllegalArgumentException(TextHelpers.newBuilder("Cannot convert json to point. Next token is ")
                        .append(TextHelpers.tokenName(token)).toString());
        }
    }

    // Writes the size of the object that was started at the given position into its header.
    public static void finishObjectHeader(@NonNull Parcel parcel, int start) {
        // start must be the position returned by beginObjectHeader, with the size placeholder in
        // the int just before it. For header ints at 100 and 104 and a payload from 108 to 140, 32 is
        // written at 104.
        int dataPosition = parcel.dataPosition();
        // The size slot is the int just before start, and it is overwritten with the payload
        // length. The position is then restored, so later writes append after the payload rather
        // than over it.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(dataPosition - start);
        parcel.setDataPosition(dataPosition);
    }

    /**
     * Writes only a size int and the payload, with no field id; the array and list writers use it
     * for each element. The 1 is a placeholder that is overwritten afterwards. For a payload from
     * 204 to 228, the int at 200 becomes 24.
     */
    public static void writeSizedParcelable(@NonNull Parcel parcel, @NonNull Parcelable parcelable, int flags) {
        int sizePosition = parcel.dataPosition();
        parcel.writeInt(1);
        int payloadStart = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int payloadEnd = parcel.dataPosition();
        parcel.setDataPosition(sizePosition);
        parcel.writeInt(payloadEnd - payloadStart);
        parcel.setDataPosition(payloadEnd);
    }

    // Writes the field header with a zero size placeholder and returns the start of the payload.
    public  static int beginObjectHeader(@NonNull Parcel parcel, int fieldId) {
        // -65536 is 0xFFFF0000, so for field id 5 the header int is 0xFFFF0005. The all-ones high
        // half marks that the size sits in the following int. The field id must fit in 16 bits, or
        // it spills into the high half.
        parcel.writeInt(-65536 | fieldId);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * A null array writes nothing at all, so the field is absent. Otherwise the payload is the
     * element count, then a sized entry per element. A null element is written as a lone 0 in
     * place of a size.
     */
    public static void writeParcelableArray(@NonNull Parcel parcel, int fieldId, @Nullable Parcelable[] parcelables, int flags) {
        if (parcelables == null) {
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, fieldId);
        int length = parcelables.length;
        parcel.writeInt(length);
        for (int index = 0; index < length; index++) {
            Parcelable parcelable = parcelables[index];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeSizedParcelable(parcel, parcelable, flags);
            }
        }
        finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * Same layout as writeParcelableArray, except that flags are always 0. Every non-null element
     * must be a Parcelable, or the cast throws ClassCastException.
     */
    public static void writeParcelableList(@NonNull Parcel parcel, int fieldId, @Nullable List list) {
        if (list == null) {
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, fieldId);
        int size = list.size();
        parcel.writeInt(size);
        for (int index = 0; index < size; index++) {
            Parcelable parcelable = (Parcelable) list.get(index);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeSizedParcelable(parcel, parcelable, 0);
            }
        }
        finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * Reads two bytes little-endian as 0 to 65535. The mask stops sign extension, so bytes 0x34,
     * 0xF2 give 0xF234 rather than a negative value. index + 1 must be inside the array.
     */
    public static int readUnsignedShort(@NonNull byte[] data, int index) {
        int byte1 = data[index] & 0xFF;
        int byte2 = data[index + 1] & 0xFF;
        return (byte2 << 8) | byte1;
    }

    /**
     * Combines two little-endian halves, so bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678. The
     * shift is done on a long, so a high half of 0xFFFF yields a positive value up to 4294967295
     * instead of an overflowed int. index + 3 must be inside the array.
     */
    public static long readUnsignedInt(@NonNull byte[] data, int index) {
        int low = readUnsignedShort(data, index);
        int high = readUnsignedShort(data, index + 2);
        return ((long) high << 16 | low) & 0xFFFFFFFFL;
    }

    @Override
    public void configure(@NonNull EncoderConfig encoderConfig) {
        // Maps each of the 78 record classes to its encoder singleton, one registration per class.
        encoderConfig.registerEncoder(Record01.class, Record01Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record02.class, Record02Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record03.class, Record03Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record04.class, Record04Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record05.class, Record05Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record06.class, Record06Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record07.class, Record07Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record08.class, Record08Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record09.class, Record09Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record10.class, Record10Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record11.class, Record11Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record12.class, Record12Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record13.class, Record13Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record14.class, Record14Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record15.class, Record15Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record16.class, Record16Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record17.class, Record17Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record18.class, Record18Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record19.class, Record19Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record20.class, Record20Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record21.class, Record21Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record22.class, Record22Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record23.class, Record23Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record24.class, Record24Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record25.class, Record25Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record26.class, Record26Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record27.class, Record27Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record28.class, Record28Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record29.class, Record29Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record30.class, Record30Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record31.class, Record31Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record32.class, Record32Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record33.class, Record33Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record34.class, Record34Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record35.class, Record35Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record36.class, Record36Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record37.class, Record37Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record38.class, Record38Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record39.class, Record39Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record40.class, Record40Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record41.class, Record41Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record42.class, Record42Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record43.class, Record43Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record44.class, Record44Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record45.class, Record45Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record46.class, Record46Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record47.class, Record47Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record48.class, Record48Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record49.class, Record49Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record50.class, Record50Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record51.class, Record51Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record52.class, Record52Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record53.class, Record53Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record54.class, Record54Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record55.class, Record55Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record56.class, Record56Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record57.class, Record57Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record58.class, Record58Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record59.class, Record59Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record60.class, Record60Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record61.class, Record61Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record62.class, Record62Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record63.class, Record63Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record64.class, Record64Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record65.class, Record65Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record66.class, Record66Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record67.class, Record67Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record68.class, Record68Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record69.class, Record69Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record70.class, Record70Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record71.class, Record71Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record72.class, Record72Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record73.class, Record73Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record74.class, Record74Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record75.class, Record75Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record76.class, Record76Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record77.class, Record77Encoder.INSTANCE);
        encoderConfig.registerEncoder(Record78.class, Record78Encoder.INSTANCE);
    }

    @Override
    public int identity(int value) {
        return value;
    }

    public static void writeBoolean(@NonNull Parcel parcel, int fieldId, boolean value) {
        // 262144 is 4 << 16, which puts a payload size of 4 bytes in the high half. Field 3 with
        // true writes 0x00040003 and then 1.
        parcel.writeInt(fieldId | 262144);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeDouble(@NonNull Parcel parcel, int fieldId, double value) {
        // 524288 is 8 << 16, for the 8-byte double payload.
        parcel.writeInt(fieldId | 524288);
        parcel.writeDouble(value);
    }

    public static void writeFloat(@NonNull Parcel parcel, int fieldId, float value) {
        // A float takes 4 bytes, so it uses the same 4 << 16 size as ints and booleans.
        parcel.writeInt(fieldId | 262144);
        parcel.writeFloat(value);
    }

    public static void writeInt(@NonNull Parcel parcel, int fieldId, int value) {
        parcel.writeInt(fieldId | 262144);
        parcel.writeInt(value);
    }

    public static void writeLong(@NonNull Parcel parcel, int fieldId, long value) {
        // A long takes 8 bytes, so it uses the same 8 << 16 size as doubles.
        parcel.writeInt(fieldId | 524288);
        parcel.writeLong(value);
    }

    public static void writeBundle(@NonNull Parcel parcel, int fieldId, @Nullable Bundle bundle) {
        // Like every object writer here, a null value writes no header, so a reader sees the field
        // as absent rather than as null.
        if (bundle == null) {
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, fieldId);
        parcel.writeBundle(bundle);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeByteArray(@NonNull Parcel parcel, int fieldId, @Nullable byte[] bytes) {
        if (bytes == null) {
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, fieldId);
        parcel.writeByteArray(bytes);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * The payload is the count of arrays followed by each array as Parcel writes it, with no
     * per-element size slot, unlike the Parcelable array writer.
     */
    public static void writeByteArrays(@NonNull Parcel parcel, int fieldId, @Nullable byte[][] arrays) {
        if (arrays == null) {
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, fieldId);
        int length = arrays.length;
        parcel.writeInt(length);
        for (byte[] bytes : arrays) {
            parcel.writeByteArray(bytes);
        }
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeBinder(@NonNull Parcel parcel, int fieldId, @Nullable IBinder binder) {
        if (binder == null) {
            return;
        }
        // The binder goes into the same size-wrapped field as the other object writers.
        int beginObjectHeader = beginObjectHeader(parcel, fieldId);
        parcel.writeStrongBinder(binder);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeIntArray(@NonNull Parcel parcel, int fieldId, @Nullable int[] values) {
        if (values == null) {
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, fieldId);
        parcel.writeIntArray(values);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * Unlike writeSizedParcelable, this writes a full field header with id and size before the
     * payload. The flags are passed through to writeToParcel.
     */
    public static void writeParcelable(@NonNull Parcel parcel, int fieldId, @Nullable Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, fieldId);
        parcelable.writeToParcel(parcel, flags);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeString(@NonNull Parcel parcel, int fieldId, @Nullable String str) {
        if (str == null) {
            return;
        }
        // The string is wrapped in a field header so a reader can skip it by its size.
        int beginObjectHeader = beginObjectHeader(parcel, fieldId);
        parcel.writeString(str);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    public static void writeStringArray(@NonNull Parcel parcel, int fieldId, @Nullable String[] strings) {
        if (strings == null) {
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, fieldId);
        // The whole array goes into one size-wrapped field.
        parcel.writeStringArray(strings);
        finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * The returned list holds exactly obj and rejects changes, even when obj is null.
     */
    public static List asSingletonList(Object obj) { return Collections.singletonList(obj); }

    // Replaces empty and one-element lists with shared immutable ones.
    public static List shrinkList(List list) {
        // Lists of two or more elements come back as the same object. A one-element result comes
        // from Collections.singletonList and rejects changes, so callers must not add to the
        // returned list.
        int size = list.size();
        if (size != 0) {
            if (size == 1) {
                list = asSingletonList(list.get(0));
            }
        } else {
            list = EmptyItems.INSTANCE;
        }
        return list;
    }

    // Holds nothing, a single value, or an ArrayList once a second value arrives.
    public static Object appendValue(Object current, Object value) {
        // Calls chain as null plus a giving a, a plus b giving a new list of a and b, and that
        // list plus c giving the same list with c added. Appending null to null stays null. If the
        // single held value is itself an ArrayList, the next value is added into it rather than
        // wrapped.
        if (current == null) {
            current = value;
        } else if (current instanceof ArrayList) {
            ((ArrayList) current).add(value);
        } else {
            ArrayList list = new ArrayList<>(4);
            list.add(current);
            list.add(value);
            current = list;
        }
        return current;
    }

    static {
        // Each field gets its own new instance when the class is initialised.
        pointConverter = new ParcelAndEncoderHelper();
        listConverter = new ParcelAndEncoderHelper();
        encoderConfigurator = new ParcelAndEncoderHelper();
        utilityInstance = new ParcelAndEncoderHelper();
    }
}
