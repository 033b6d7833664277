package org.welnovel.ui

import android.os.Bundle

/** A user's details, opened with his id: the user info screen. */
class UserDetailFragment(userId: Int) : UserInfoFragment(Bundle().apply { putInt("user_id", userId) })
