package org.welnovel.ui.Stories

/**
 * Stand-in written from its one user, SelfInfoCell, which only names the type of the story
 * parameters of an avatar (its placeholder when the avatar has no stories to show).
 */
class StoryHelper {

    /** How an avatar shows its stories; the base shows none. */
    open class AvatarParams
}
