package org.welnovel.ui.Stories.ui

import android.os.Bundle
import org.welnovel.ui.Stories.StoriesView
import org.welnovel.ui.moment.ui.PersonAlbumActivity

/**
 * The Me page's "My story" row opens it with the arguments "dialog_id" (the own user id) and "type" 1, and null for
 * the stories view: the album of that user's moments (PersonAlbumActivity, whose "uid" is the dialog's user).
 */
class StoryFragmentHost(args: Bundle?, private var storiesView: StoriesView?) :
    PersonAlbumActivity(Bundle(args ?: Bundle()).apply { putInt("uid", getLong("dialog_id").toInt()) })
