package layout

/** Places a QR code's modules inside a larger bitmap. */
object QrLayout {

    /**
     * The offset of a code of [size] modules, each [multiple] pixels wide, inside [total] pixels:
     * the room left over, split into [parts] (2 centres the code).
     */
    fun align(size: Int, multiple: Int, total: Int, parts: Int): Int {
        return (total - size * multiple) / parts
    }
}
