/*
 * Declares seventy-eight record classes without properties, each paired with a singleton encoder
 * object. Every encoder inherits one encode method that adds nothing to the encoding context, so
 * each record is written as an object without fields. The pairs differ only in their type
 * argument, which ties each encoder to exactly its own record class.
 */
package encoding

import com.google.firebase.encoders.ObjectEncoder
import com.google.firebase.encoders.ObjectEncoderContext

/**
 * Encodes a record that has no fields as an empty object.
 */
open class EmptyRecordEncoder<T : Any> : ObjectEncoder<T> {
    /**
     * Returns Unit at once and never calls context.add or any other method on the context; the
     * class is open so the encoder objects below can extend it, and each keeps this body
     * unchanged.
     */
    override fun encode(value: T, context: ObjectEncoderContext) = Unit
}

// The records that the encoder configurator registers, each with its encoder.
class Record01
/**
 * An object declaration, so one instance exists per process and is created on first access; it
 * holds no state, so the same instance serves every Record01 value.
 */
object Record01Encoder : EmptyRecordEncoder<Record01>()
/**
 * Record02 has no primary-constructor properties; adding one here would not reach the output
 * unless Record02Encoder overrides encode to add it to the context.
 */
class Record02
/**
 * Extending EmptyRecordEncoder with Record02 as T makes encode accept only Record02 values, so
 * passing another record class fails to compile.
 */
object Record02Encoder : EmptyRecordEncoder<Record02>()
class Record03
object Record03Encoder : EmptyRecordEncoder<Record03>()
class Record04
object Record04Encoder : EmptyRecordEncoder<Record04>()
class Record05
object Record05Encoder : EmptyRecordEncoder<Record05>()
class Record06
object Record06Encoder : EmptyRecordEncoder<Record06>()
class Record07
object Record07Encoder : EmptyRecordEncoder<Record07>()
class Record08
object Record08Encoder : EmptyRecordEncoder<Record08>()
class Record09
object Record09Encoder : EmptyRecordEncoder<Record09>()
class Record10
object Record10Encoder : EmptyRecordEncoder<Record10>()
class Record11
object Record11Encoder : EmptyRecordEncoder<Record11>()
class Record12
object Record12Encoder : EmptyRecordEncoder<Record12>()
class Record13
object Record13Encoder : EmptyRecordEncoder<Record13>()
class Record14
object Record14Encoder : EmptyRecordEncoder<Record14>()
class Record15
object Record15Encoder : EmptyRecordEncoder<Record15>()
/**
 * Classes here are final by Kotlin's default, so a record cannot be subclassed and its encoder
 * never sees a subtype.
 */
class Record16
object Record16Encoder : EmptyRecordEncoder<Record16>()
class Record17
object Record17Encoder : EmptyRecordEncoder<Record17>()
class Record18
object Record18Encoder : EmptyRecordEncoder<Record18>()
class Record19
object Record19Encoder : EmptyRecordEncoder<Record19>()
class Record20
object Record20Encoder : EmptyRecordEncoder<Record20>()
class Record21
object Record21Encoder : EmptyRecordEncoder<Record21>()
class Record22
object Record22Encoder : EmptyRecordEncoder<Record22>()
class Record23
object Record23Encoder : EmptyRecordEncoder<Record23>()
class Record24
object Record24Encoder : EmptyRecordEncoder<Record24>()
class Record25
object Record25Encoder : EmptyRecordEncoder<Record25>()
class Record26
object Record26Encoder : EmptyRecordEncoder<Record26>()
class Record27
object Record27Encoder : EmptyRecordEncoder<Record27>()
class Record28
object Record28Encoder : EmptyRecordEncoder<Record28>()
class Record29
object Record29Encoder : EmptyRecordEncoder<Record29>()
class Record30
object Record30Encoder : EmptyRecordEncoder<Record30>()
class Record31
object Record31Encoder : EmptyRecordEncoder<Record31>()
class Record32
object Record32Encoder : EmptyRecordEncoder<Record32>()
class Record33
object Record33Encoder : EmptyRecordEncoder<Record33>()
class Record34
object Record34Encoder : EmptyRecordEncoder<Record34>()
class Record35
object Record35Encoder : EmptyRecordEncoder<Record35>()
class Record36
object Record36Encoder : EmptyRecordEncoder<Record36>()
class Record37
object Record37Encoder : EmptyRecordEncoder<Record37>()
class Record38
object Record38Encoder : EmptyRecordEncoder<Record38>()
class Record39
object Record39Encoder : EmptyRecordEncoder<Record39>()
class Record40
object Record40Encoder : EmptyRecordEncoder<Record40>()
class Record41
object Record41Encoder : EmptyRecordEncoder<Record41>()
class Record42
object Record42Encoder : EmptyRecordEncoder<Record42>()
class Record43
object Record43Encoder : EmptyRecordEncoder<Record43>()
/**
 * With no fields and no equals override, two instances of Record44 are distinct objects yet encode
 * identically.
 */
class Record44
object Record44Encoder : EmptyRecordEncoder<Record44>()
class Record45
object Record45Encoder : EmptyRecordEncoder<Record45>()
class Record46
object Record46Encoder : EmptyRecordEncoder<Record46>()
class Record47
object Record47Encoder : EmptyRecordEncoder<Record47>()
class Record48
object Record48Encoder : EmptyRecordEncoder<Record48>()
class Record49
object Record49Encoder : EmptyRecordEncoder<Record49>()
class Record50
object Record50Encoder : EmptyRecordEncoder<Record50>()
class Record51
object Record51Encoder : EmptyRecordEncoder<Record51>()
class Record52
object Record52Encoder : EmptyRecordEncoder<Record52>()
class Record53
object Record53Encoder : EmptyRecordEncoder<Record53>()
class Record54
object Record54Encoder : EmptyRecordEncoder<Record54>()
class Record55
object Record55Encoder : EmptyRecordEncoder<Record55>()
class Record56
object Record56Encoder : EmptyRecordEncoder<Record56>()
class Record57
object Record57Encoder : EmptyRecordEncoder<Record57>()
class Record58
object Record58Encoder : EmptyRecordEncoder<Record58>()
class Record59
object Record59Encoder : EmptyRecordEncoder<Record59>()
class Record60
object Record60Encoder : EmptyRecordEncoder<Record60>()
class Record61
object Record61Encoder : EmptyRecordEncoder<Record61>()
class Record62
object Record62Encoder : EmptyRecordEncoder<Record62>()
class Record63
object Record63Encoder : EmptyRecordEncoder<Record63>()
class Record64
object Record64Encoder : EmptyRecordEncoder<Record64>()
class Record65
object Record65Encoder : EmptyRecordEncoder<Record65>()
class Record66
object Record66Encoder : EmptyRecordEncoder<Record66>()
class Record67
object Record67Encoder : EmptyRecordEncoder<Record67>()
class Record68
object Record68Encoder : EmptyRecordEncoder<Record68>()
class Record69
object Record69Encoder : EmptyRecordEncoder<Record69>()
class Record70
object Record70Encoder : EmptyRecordEncoder<Record70>()
class Record71
object Record71Encoder : EmptyRecordEncoder<Record71>()
class Record72
object Record72Encoder : EmptyRecordEncoder<Record72>()
class Record73
object Record73Encoder : EmptyRecordEncoder<Record73>()
class Record74
object Record74Encoder : EmptyRecordEncoder<Record74>()
class Record75
object Record75Encoder : EmptyRecordEncoder<Record75>()
class Record76
object Record76Encoder : EmptyRecordEncoder<Record76>()
class Record77
object Record77Encoder : EmptyRecordEncoder<Record77>()
/**
 * Record78 is the last record class; like the others it has only the implicit no-argument
 * constructor.
 */
class Record78
/**
 * Record78Encoder also keeps the inherited empty body, so encoding a Record78 adds no field to the
 * context.
 */
object Record78Encoder : EmptyRecordEncoder<Record78>()
