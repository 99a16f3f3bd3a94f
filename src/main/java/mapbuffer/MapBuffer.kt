/*
 * Describes read access to values keyed by Int, each typed as one DataType; iterating yields Entry
 * objects with key, type and typed accessors.
 */
package mapbuffer

interface MapBuffer : Iterable<MapBuffer.Entry> {

  fun isNull(key: Int): Boolean

  fun getMap(key: Int): MapBuffer?

  fun getBoolean(key: Int): Boolean

  val count: Int

  fun getDouble(key: Int): Double

  fun getInt(key: Int): Int

  fun getString(key: Int): String?

  enum class DataType {
    BOOL,
    INT,
    DOUBLE,
    STRING,
    MAP
  }

  interface Entry {

    fun asDouble(): Double

    fun asString(): String?

    fun asInt(): Int

    fun asMapBuffer(): MapBuffer?

    fun asBoolean(): Boolean

    val key: Int

    val type: DataType
  }

  companion object {

    /**
     * Exposes 0..65535, the unsigned 16-bit span, through the private constant.
     */
    val range: IntRange
      get() = UNSIGNED_SHORT_RANGE

    private val UNSIGNED_SHORT_RANGE = IntRange(0, 65535)
  }
}
