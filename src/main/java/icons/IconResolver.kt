package icons

/**
 * Stand-in written from its one caller, UpdateController (the small icon of the download
 * notification): gives the icon id the system may show for a drawable of the app. The app's own
 * resources are the system's here, so the id is the drawable's.
 */
object IconResolver {

    @JvmStatic
    fun resolve(resId: Int): Int = resId
}
