/*
 * Turns raw nearby and contact data into display text: rounded distance labels (optionally with a
 * member count), localized descriptions of how a contact was added, and a nation name with emoji
 * turned into spans. Every label comes from a LocaleController lookup, so results follow the
 * current locale. buildContactSource reads a numeric source code and a source chat name from the
 * user data and falls back to getContactSourceText for codes other than the two chat codes. The
 * last helper sends a forbid-contact request for the selected account. The companion object keeps
 * no state, so the calls need no particular order.
 */
package org.welnovel.ui.nearby

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.TextUtils
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.EmojiUtils
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MomentsProtoController
import org.welnovel.messenger.UserConfig
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import srv.contact.ContactService
import kotlin.math.ceil

/**
 * Has no instance members; everything is called on the companion as NearbyTextHelper.method().
 */
class NearbyTextHelper {
    companion object {

        /**
         * Wraps the value in double quotes after whatever the builder already holds; null or empty
         * text adds nothing, so the caller never shows a bare pair of quotes.
         */
        private fun appendQuoted(builder : StringBuilder, s: String?){
            if (s.isNullOrEmpty()){
                return
            }
            builder.append("\"").append(s).append("\"")
        }

        /**
         * Null gives an empty string. Up to 100 m always shows 100 m. Below 1000 m it rounds up to
         * the next hundred: 250 gives ceil(2.5) = 3, so 300 m. From 1000 m it rounds up to whole
         * kilometres: 1200 gives ceil(1.2) = 2 km. A value such as 999.5 gives ceil(9.995) = 10,
         * so 1000 m.
         */
        fun formatDistance(dis: Double?): String {
            return if (dis == null) {
                ""
            } else {
                if (dis <= 100)
                    LocaleController.formatString("DistanceMeters", R.string.DistanceMeters, 100)
                else if (dis >= 1000)
                    LocaleController.formatString("DistanceKilometres", R.string.DistanceKilometres, ceil(dis / 1000).toInt())
                else
                    LocaleController.formatString("DistanceMeters", R.string.DistanceMeters, ceil(dis / 100).toInt() * 100)

            }
        }

        /**
         * Uses the same rounding as formatDistance, but for an Int distance. The result is joined
         * to a member count only when that count is positive.
         */
        fun formatDistanceWithMembers(dis: Int, memberCount: Int): String {
            var result = ""
            if (dis <= 100)
                result = LocaleController.formatString("DistanceMeters", R.string.DistanceMeters, 100)
            else if (dis >= 1000)
                // Dividing by 1000.0 keeps the fraction so ceil can round up: 1500 gives 2 km,
                // while integer 1500 / 1000 would give 1 before ceil ran; the 100.0 below does the
                // same for hundreds.
                result = LocaleController.formatString("DistanceKilometres", R.string.DistanceKilometres, ceil(dis / 1000.0).toInt())
            else
                result = LocaleController.formatString("DistanceMeters", R.string.DistanceMeters, ceil(dis / 100.0).toInt() * 100)
            // A zero or negative count returns the distance alone; otherwise the count goes
            // through formatCount and is appended after a comma, e.g. "300 m" + "," + the members
            // text.
            return if (memberCount > 0) {
                val membersStr = LocaleController.formatString("MembersCounts", R.string.MembersCounts, AndroidUtilities.formatCount(memberCount))
                result + "," + membersStr
            } else
                result
        }

        /**
         * 构造联系人来源信息文字
         * 第二个参数代表着说构造出来的来源信息是来自于群聊，并且是被动加入的
         */
        fun buildContactSource(userFull: TLRPC2.UserData?): Pair<String, Boolean>{
            // Null user data gives an empty label and false; missing name info, checked below,
            // gives the same pair.
            if (userFull == null){
                return Pair("", false)
            }
            val builder = StringBuilder()
            val nameInfo = userFull.userNameInfo
            val detailedInfo = userFull.userDetailInfo
            // Missing detail info becomes source 0, which falls to the else branch, and
            // getContactSourceText maps 0 to an empty string.
            val contactSource = detailedInfo?.getContactSource() ?: 0
            return when(nameInfo){
                null -> Pair("", false)
                else -> {
                    when(contactSource){
                        // Code 6 puts the chat label before the quoted chat name and returns
                        // false; if the chat name is empty, only the label remains.
                        6 -> {
                            builder.append(LocaleController.getString("contactSourceChat", R.string.contactSourceChat))
                            appendQuoted(builder, nameInfo.getSourceChatName())
                            Pair(builder.toString(), false)
                        }
                        // Code 10006 is the only branch that returns true. A chat named Book Club
                        // gives the passive-chat label followed by "Book Club" in quotes.
                        10006 -> {
                            builder.append(LocaleController.getString("contactSourceChatPassive", R.string.contactSourceChatPassive))
                            appendQuoted(builder, nameInfo.getSourceChatName())
                            Pair(builder.toString(), true)
                        }
                        else -> {
                            // All other codes take the plain description alone; no chat name is
                            // appended, even if name info holds one.
                            builder.append(getContactSourceText(contactSource))
                            Pair(builder.toString(), false)
                        }
                    }
                }
            }!!
        }

        /**
         * 获取联系人来源为什么的描述文字
         */
        fun getContactSourceText(contactSource: Int): String{
            // Codes 1 to 12 pick the active wording, and code n + 10000 picks the passive wording
            // for the same source. Codes 11/10011 and 12/10012 share one string each for both
            // forms. Unknown codes, including 0, return an empty string.
            return when(contactSource){
                1 -> LocaleController.getString("contactSourceNearby", R.string.contactSourceNearby)
                2 -> LocaleController.getString("contactSourceCard", R.string.contactSourceCard)
                3 -> LocaleController.getString("contactSourceQr", R.string.contactSourceQr)
                4 -> LocaleController.getString("contactSourcePhone", R.string.contactSourcePhone)
                5 -> LocaleController.getString("contactSourceUsername", R.string.contactSourceUsername)
                6 -> LocaleController.getString("contactSourceChat", R.string.contactSourceChat)
                7 -> LocaleController.getString("contactSourceBook", R.string.contactSourceBook)
                8 -> LocaleController.getString("contactSourceChannel", R.string.contactSourceChannel)
                9 -> LocaleController.getString("contactSourceLink", R.string.contactSourceLink)
                10 -> LocaleController.getString("contactSourceKnock", R.string.contactSourceKnock)
                11 -> LocaleController.getString("contactRecommendedFriends", R.string.contactRecommendedFriends)
                12 -> LocaleController.getString("contactPhoneBook", R.string.contactPhoneBook)
                10001 -> LocaleController.getString("contactSourceNearbyPassive", R.string.contactSourceNearbyPassive)
                10002 -> LocaleController.getString("contactSourceCardPassive", R.string.contactSourceCardPassive)
                10003 -> LocaleController.getString("contactSourceQrPassive", R.string.contactSourceQrPassive)
                10004 -> LocaleController.getString("contactSourcePhonePassive", R.string.contactSourcePhonePassive)
                10005 -> LocaleController.getString("contactSourceUsernamePassive", R.string.contactSourceUsernamePassive)
                10006 -> LocaleController.getString("contactSourceChatPassive", R.string.contactSourceChatPassive)
                10007 -> LocaleController.getString("contactSourceBookPassive", R.string.contactSourceBookPassive)
                10008 -> LocaleController.getString("contactSourceChannelPassive", R.string.contactSourceChannelPassive)
                10009 -> LocaleController.getString("contactSourceLinkPassive", R.string.contactSourceLinkPassive)
                10010 -> LocaleController.getString("contactSourceKnockPassive", R.string.contactSourceKnockPassive)
                10011 -> LocaleController.getString("contactRecommendedFriends", R.string.contactRecommendedFriends)
                10012 -> LocaleController.getString("contactPhoneBook", R.string.contactPhoneBook)
                else -> ""
            }
        }

        /**
         * 获取联系人来源于什么的描述文字
         */
        fun getContactSourceFromText(contactSource: Int): String{
            // Code n and code n + 10000 always map to the same "from" string here, so this text is
            // the same whether the contact was added actively or passively. Unknown codes return
            // an empty string.
            return when(contactSource){
                1 -> LocaleController.getString("contactSourceFromNearbyPassive", R.string.contactSourceFromNearbyPassive)
                2 -> LocaleController.getString("contactSourceFromCardPassive", R.string.contactSourceFromCardPassive)
                3 -> LocaleController.getString("contactSourceFromQrPassive", R.string.contactSourceFromQrPassive)
                4 -> LocaleController.getString("contactSourceFromPhonePassive", R.string.contactSourceFromPhonePassive)
                5 -> LocaleController.getString("contactSourceFromUsernamePassive", R.string.contactSourceFromUsernamePassive)
                6 -> LocaleController.getString("contactSourceFromNearbyPassive", R.string.contactSourceFromNearbyPassive)
                7 -> LocaleController.getString("contactSourceFromBookPassive", R.string.contactSourceFromBookPassive)
                8 -> LocaleController.getString("contactSourceFromChannelPassive", R.string.contactSourceFromChannelPassive)
                9 -> LocaleController.getString("contactSourceFromLinkPassive", R.string.contactSourceFromLinkPassive)
                10 -> LocaleController.getString("contactSourceFromKnockPassive", R.string.contactSourceFromKnockPassive)
                11 -> LocaleController.getString("contactFromRecommendedFriendsPassive", R.string.contactFromRecommendedFriendsPassive)
                12 -> LocaleController.getString("contactSourceFromBookPassive", R.string.contactSourceFromBookPassive)
                10001 -> LocaleController.getString("contactSourceFromNearbyPassive", R.string.contactSourceFromNearbyPassive)
                10002 -> LocaleController.getString("contactSourceFromCardPassive", R.string.contactSourceFromCardPassive)
                10003 -> LocaleController.getString("contactSourceFromQrPassive", R.string.contactSourceFromQrPassive)
                10004 -> LocaleController.getString("contactSourceFromPhonePassive", R.string.contactSourceFromPhonePassive)
                10005 -> LocaleController.getString("contactSourceFromUsernamePassive", R.string.contactSourceFromUsernamePassive)
                10006 -> LocaleController.getString("contactSourceFromNearbyPassive", R.string.contactSourceFromNearbyPassive)
                10007 -> LocaleController.getString("contactSourceFromBookPassive", R.string.contactSourceFromBookPassive)
                10008 -> LocaleController.getString("contactSourceFromChannelPassive", R.string.contactSourceFromChannelPassive)
                10009 -> LocaleController.getString("contactSourceFromLinkPassive", R.string.contactSourceFromLinkPassive)
                10010 -> LocaleController.getString("contactSourceFromKnockPassive", R.string.contactSourceFromKnockPassive)
                10011 -> LocaleController.getString("contactFromRecommendedFriendsPassive", R.string.contactFromRecommendedFriendsPassive)
                10012 -> LocaleController.getString("contactSourceFromBookPassive", R.string.contactSourceFromBookPassive)
                else -> ""
            }
        }

        /**
         *  生成国家名称
         */
        fun formatNationName(nationName: String?, fontMetricsInt: Paint.FontMetricsInt?): SpannableStringBuilder {
            // Null or empty input returns an empty builder without calling the conversion.
            val builder = SpannableStringBuilder()
            when {
                TextUtils.isEmpty(nationName) -> return builder
            }
            // Converts the name first, then replaces emoji at a 20 dp size against the given font
            // metrics, which may be null.
            try {
                val result = EmojiUtils.replaceEmoji(
                        AndroidUtilities.convertNationName(nationName),
                        fontMetricsInt,
                        AndroidUtilities.dp(20f),
                        false)
                // A null result appends nothing, so the caller still gets an empty builder.
                builder.append(result ?: "")
            } catch (e:Exception){
                // Any exception from conversion is printed and swallowed. The builder is returned
                // as it stood, empty unless the append already ran.
                e.printStackTrace()
            }
            return builder
        }

        /**
         * Both arguments must be non-null: either `!!` throws a NullPointerException before the
         * request is sent. The requesting user id comes from the currently selected account.
         */
        fun forbidContact(forbidId : Int?, type : Int?){
            val req = ContactService.ForbidContactRequest.newBuilder()
            req.setUserId(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId())
            req.setForbidId(forbidId!!)
            req.setType(type!!)
            // The request goes out through loadStrangerInfo for the same account. The callback
            // ignores both of its arguments, so the caller learns nothing of the outcome.
            MomentsProtoController.getInstance(UserConfig.selectedAccount).loadStrangerInfo(req,
                    { _, _ -> }
            )
        }
    }
}
