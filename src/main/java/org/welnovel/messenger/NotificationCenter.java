/*
 * Routes app events by integer id to registered delegates, with one instance per account slot plus
 * a global one for events tied to no account. addObserver files a delegate under an id in a
 * SparseArray of lists. postNotificationName checks whether the id is in the allowed set and hands
 * over to the internal post. The internal post moves itself to the main looper, queues the event
 * if an animation is running and the event is not exempt, and otherwise calls each registered
 * delegate with the id, this center's account and the arguments. The observer map, the held-post
 * queue, the animation flag and the nesting counter are plain fields with no locking; the post
 * path reads and changes them only on the main thread.
 */
package org.welnovel.messenger;

import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Per-account and global event bus. Observers register for an id; postNotificationName hands the id, the
 * account and the arguments to each observer registered for that id, always on the main thread (a post from
 * another thread is moved there). Posting again from inside an observer delivers at once; an observer added or
 * removed during a post takes effect immediately (a removed observer that has not been reached yet is skipped).
 * While an animation is in progress, ids not in the allowed set are held back and delivered when it ends.
 */
public class NotificationCenter {

    /**
     * Ids are plain ints matched by value, so constants that evaluate to the same number are one
     * event: an observer added under either name receives posts made under both. Most constants
     * below carry their own literal. Those defined from another constant inherit its number
     * instead of getting a new one.
     */
    public static final int APP_CLOSED_BY_USER = 1;
    public static final int APP_OPEN_REQUEST = 2;
    public static final int ARCHIVE_CLOSE = 3;
    public static final int CANCEL_EXPAND_BUTTONS = 4;
    /** A mini program asks to close (its id, or none for the top one): MiniProgramActivity hears it as closeMiniProgramApp. */
    public static final int CLOSE_CURRENT_APP = NotificationCenter.closeMiniProgramApp;
    public static final int COMMENT_UPDATED = 6;
    public static final int CONNECTION_STATE_CHANGED = 7;
    public static final int CONTACTS_UPDATED = 8;
    public static final int DIALOGS_CHANGED = 9;
    public static final int DIALOGS_UPDATED = 10;
    /** The greeting list's names of the nearby results (NearbyGreetFragment). */
    public static final int E9 = NotificationCenter.nearbyPageResult;
    public static final int FLOATING_CLOSE = 12;
    public static final int FLOATING_START = 13;
    public static final int G9 = 14;
    public static final int H9 = 15;
    public static final int I9 = 16;
    /**
     * Evaluates to 337, the same id as nearbyFromDialogResult. The reference to a constant
     * declared further down compiles only because it is qualified with the class name and the
     * target is a compile-time constant; the bare name would be an illegal forward reference here.
     */
    public static final int K9 = NotificationCenter.nearbyFromDialogResult;
    public static final int L9 = 18;
    public static final int M9 = 19;
    public static final int MINI_PROGRAM_EXPANDED = 20;
    public static final int MOMENT_AD_CLICK = 21;
    /**
     * Resolves to 295, shared with momentCoverChanged, so code that adds an observer with this
     * constant and code that posts with the other still meet.
     */
    public static final int MOMENT_COVER_CHANGED = NotificationCenter.momentCoverChanged;
    public static final int MOMENT_LOADING_STATE = 23;
    public static final int MOMENT_UNREAD_UPDATE = 24;
    public static final int MONEY_DETAIL_FAILED = 25;
    /** The statement (wallet calls 1248181452 and 3401796361), posted as walletBalanceInfoLoaded, walletListLoaded, walletListEmpty. */
    public static final int MONEY_DETAIL_LIST = NotificationCenter.walletBalanceInfoLoaded;
    public static final int MONEY_DETAIL_SUCCESS = 27;
    /**
     * Resolves to 599, the id of walletListLoaded, and the next constant resolves to 597, the id
     * of walletListEmpty. The neighbouring MONEY_ONLY_NET keeps its own literal 30 and matches
     * neither.
     */
    public static final int MONEY_ITEM_LIST_CHANGE = NotificationCenter.walletListLoaded;
    public static final int MONEY_ITEM_LIST_ONLY_NET = NotificationCenter.walletListEmpty;
    public static final int MONEY_ONLY_NET = 30;
    public static final int N9 = 31;
    public static final int NOTIFY_CLOSE_SCAN = 32;
    public static final int NOTIFY_FLOATING_HIDE = 33;
    public static final int NOTIFY_RESET_SCAN = 34;
    public static final int NOTIFY_SCAN_RESULT = 35;
    public static final int NOTIFY_SCAN_TEXT = 36;
    public static final int NOTIFY_SDK_CLOSE = 37;
    public static final int NOTIFY_SHOW_PREVIEW = 38;
    /**
     * Resolves to 333, shared with nearbyDialogInfoResult.
     */
    public static final int O9 = NotificationCenter.nearbyDialogInfoResult;
    public static final int PAY_ROW_CHANGED = 40;
    public static final int PAY_SETTING_RESULT = 41;
    public static final int PAY_SET_CLOSE = 42;
    public static final int PAY_SET_ERROR = 43;
    public static final int PAY_SET_PASSWORD = 44;
    public static final int PAY_SET_RESPONSE = 45;
    public static final int POP_UP_DOOR = 46;
    public static final int RECENT_USE_REFRESH = 47;
    public static final int RPM_HISTORY_LOADED = 48;
    public static final int SHARE_EVENT = 49;
    public static final int SHOW_EXPAND_BUTTONS = 50;
    public static final int WALLET_ASSETS_UPDATED = 51;
    public static final int WALLET_COIN_DETAIL_UPDATED = 52;
    public static final int WALLET_FOCUS_UPDATED = 53;
    public static final int WALLET_MONEY_DETAIL_LIST = 54;
    public static final int WALLET_STATE_CHANGED = 55;
    public static final int accountBindInfoLoaded = 56;
    public static final int accountBound = 57;
    public static final int accountInfoChanged = 58;
    public static final int accountsUnreadChanged = 59;
    public static final int activationCodeStateChanged = 60;
    public static final int activeCodeChanged = 61;
    public static final int activeCodeConnectSuccessful = 62;
    public static final int adIdLoaded = 63;
    public static final int adWalletShow = 64;
    public static final int addMembersDone = 65;
    public static final int addMembersFailed = 66;
    public static final int alertNotification = 67;
    public static final int apkDownloadFinished = 68;
    public static final int appUpdateAvailable = 69;
    public static final int appUpdatePopup = 70;
    public static final int applyAuthResult = 71;
    public static final int attachTypeSelected = 72;
    public static final int audioDidChange = 73;
    public static final int authRequest = 74;
    public static final int authTokenResult = 75;
    public static final int autoDeletePeriodChanged = 76;
    /**
     * bankCardsLoadFailed, bindInfoLoadFailed, walletBindInfoFailed and walletBankCardsFailed all
     * evaluate to 552, and their loaded counterparts all to 553. That makes four names per event,
     * so removing an observer under any one of them also removes a registration made under
     * another.
     */
    public static final int bankCardsLoadFailed = NotificationCenter.walletBankCardsFailed;
    public static final int bankCardsLoaded = NotificationCenter.walletBankCardsLoaded;
    public static final int bankInfoLoadFailed = 79;
    /** A bank's look (TLRPC3.GetBankInfo), posted as walletBankInfoLoaded. */
    public static final int bankInfoLoaded = NotificationCenter.walletBankInfoLoaded;
    /** The bank list (wallet call 950719628), posted as walletBankListFailed / walletBankListLoaded. */
    public static final int bankListLoadFailed = NotificationCenter.walletBankListFailed;
    /**
     * Resolves to 556, the id of walletBankListLoaded, so the failed/loaded pair under the bank
     * names and the pair under the wallet names are the same two events.
     */
    public static final int bankListLoaded = NotificationCenter.walletBankListLoaded;
    public static final int bankSelected = 83;
    public static final int bindAccountFailed = 84;
    public static final int bindAccountSuccess = 85;
    /** The bound accounts (wallet call 3116000524), posted as walletBankCardsFailed / walletBankCardsLoaded. */
    public static final int bindInfoLoadFailed = NotificationCenter.walletBankCardsFailed;
    /**
     * Because this equals bankCardsLoaded, a delegate added under both names is stored only once:
     * addObserver looks up the list for the resolved id, finds the delegate already there and
     * ignores the second add.
     */
    public static final int bindInfoLoaded = NotificationCenter.walletBankCardsLoaded;
    public static final int bindInfoUpdated = 88;
    public static final int blacklistChanged = 89;
    public static final int blockedUsersDidLoad = 90;
    public static final int bottomBarVisibilityChanged = 91;
    public static final int browserOpened = 92;
    public static final int btcScanResult = 93;
    public static final int businessCardSettingLoaded = 94;
    public static final int buyCoinDataChanged = 95;
    public static final int buyCoinPageClosed = 96;
    public static final int cameraInitied = 97;
    public static final int canAdminAtAllChanged = 98;
    public static final int captchaError = 99;
    public static final int captchaResult = 100;
    public static final int captchaVerifyResult = 101;
    public static final int channelExpansionHidden = 102;
    public static final int channelExpansionLoaded = 103;
    public static final int channelsNeedReload = 104;
    public static final int chatCreated = 105;
    public static final int chatHistoryStatusChanged = 106;
    public static final int chatInfoDidChange = 107;
    public static final int chatInfoDidLoad = 108;
    public static final int chatInfoLoaded = 109;
    public static final int chatInfoUpdated = 110;
    public static final int chatOnlineCountDidLoad = 111;
    public static final int chatReactionsChanged = 112;
    public static final int chatTagsLocationChanged = 113;
    public static final int chatUpdated = 114;
    public static final int chatsUpdated = 115;
    public static final int checkNewVersion = 116;
    public static final int closeChat = 117;
    public static final int closeChatForDialog = 118;
    public static final int closeChatScreens = 119;
    public static final int closeChats = 120;
    public static final int closeMiniProgram = 121;
    public static final int closeMiniProgramApp = 122;
    public static final int closeMomentDetail = 123;
    public static final int coinDetailLoaded = 124;
    public static final int commentAdd = 125;
    public static final int connectionSpeedStates = 126;
    public static final int connectionStateChanged = 127;
    public static final int contactAdded = 128;
    public static final int contactApplySent = 129;
    public static final int contactListChanged = 130;
    public static final int contactUsersChanged = 131;
    public static final int contactUsersLoaded = 132;
    public static final int contactsChanged = 133;
    public static final int contactsChanged2 = 134;
    public static final int contactsDidLoad = 135;
    public static final int contactsImported = 136;
    public static final int contactsReloadRequest = 137;
    public static final int contactsSyncFinished = 138;
    public static final int contactsTitleRefresh = 139;
    public static final int contactsUpdated = 140;
    public static final int currencyIconLoaded = 141;
    public static final int currentUserAvatarChanged = 142;
    public static final int currentUserChanged = 143;
    public static final int currentUserInfoUpdated = 144;
    public static final int customStatusListLoaded = 145;
    public static final int deepLinkReceived = 146;
    public static final int dialogActionDone = 147;
    public static final int dialogUpdated = 148;
    public static final int dialogsNeedReload = 149;
    public static final int dialogsRemoved = 150;
    public static final int dialogsUnreadCounterChanged = 151;
    public static final int didConnectServerTimeout = 152;
    public static final int didLoadedTags = 153;
    public static final int didReceiveNewMessages = 154;
    public static final int didSetGeoPointTagCode = 155;
    public static final int didUpdateConnectionState = 156;
    public static final int didUpdateNickName = 157;
    public static final int didUpdatedConnectionState = 158;
    public static final int disablePagerSwipe = 159;
    public static final int discoveryConfigChanged = 160;
    public static final int discoverySettingsChanged = 161;
    public static final int dismissAllDialogs = 162;
    public static final int dismissDialogMenus = 163;
    public static final int documentsDidChange = 164;
    public static final int emailCodeSendSuccess = 165;
    public static final int emailCodeVerifyFailed = 166;
    public static final int emailCodeVerifySuccess = 167;
    public static final int emojiLoaded = 168;
    public static final int enablePagerSwipe = 169;
    public static final int endCurrentCall = 170;
    public static final int errorCodeHint = 171;
    public static final int fansTransferResult = 172;
    public static final int fileDidFailedLoad = 173;
    public static final int fileDidLoad = 174;
    public static final int fileDidLoaded = 175;
    public static final int fingerprintPaySetFailed = 176;
    public static final int fingerprintPayStatusChanged = 177;
    public static final int finishActivityByName = 178;
    public static final int floatItemDragStart = 179;
    public static final int floatItemDroppedAtBottom = 180;
    public static final int floatWindowHidden = 181;
    public static final int floatWindowRemoved = 182;
    public static final int floatWindowTouchDown = 183;
    public static final int floatingWindowChanged = 184;
    public static final int floatingWindowVisibility = 185;
    public static final int friendRequestsChanged = 186;
    public static final int fullUserChanged = 187;
    public static final int gameCenterEvent = 188;
    public static final int gameWebViewClosed = 189;
    public static final int getBackupIpResult = 190;
    public static final int getNearByPeople = 191;
    public static final int getNearbyGroup = 192;
    public static final int globalMiniProgramChanged = 193;
    /** The nearby greetings' unread count was read again (the nearby controller posts it under its own name). */
    public static final int greetInfoUpdated = NotificationCenter.nearbyUnreadNumUpdated;
    public static final int greetReceived = 195;
    public static final int greetReplied = 196;
    public static final int greetSettingsChanged = 197;
    public static final int groupInfoDidChange = 198;
    public static final int groupListReload = 199;
    public static final int groupListUpdated = 200;
    public static final int groupSaveSuccess = 201;
    public static final int groupsUpdated = 202;
    public static final int guideCheckRequested = 203;
    public static final int guideFinished = 204;
    public static final int guidesPending = 205;
    public static final int headerExpanded = 206;
    public static final int headerOffsetChanged = 207;
    public static final int headerScrolledToTop = 208;
    public static final int historyLoaded = 209;
    public static final int incomingCallReceived = 210;
    public static final int incomingCallRinging = 211;
    public static final int inviteLinkReceived = 212;
    public static final int inviteUserFinished = 213;
    public static final int inviteUserStarted = 214;
    public static final int itemActionStarted = 215;
    public static final int itemClickDelayFinished = 216;
    public static final int itemDragEnd = 217;
    public static final int itemDragStart = 218;
    public static final int itemPressed = 219;
    public static final int knockChatEnded = 220;
    public static final int knockChatInvalid = 221;
    public static final int knockConnecting = 222;
    public static final int knockDoorOpened = 223;
    public static final int knockKickTip = 224;
    public static final int knockKicked = 225;
    public static final int knockLoadingFinished = 226;
    public static final int knockMatchTimeout = 227;
    public static final int knockMatched = 228;
    public static final int knockMessageFailed = 229;
    public static final int knockMessageReceived = 230;
    public static final int knockMessageSent = 231;
    public static final int knockPageShown = 232;
    public static final int knockReceiving = 233;
    public static final int knockRecordFinished = 234;
    public static final int knockSendLimitReleased = 235;
    public static final int knockSendLimited = 236;
    public static final int localMusicDidLoad = 237;
    public static final int locationServiceStart = 238;
    public static final int locationUpdated = 239;
    public static final int lookupByUsernameEnabled = 240;
    public static final int mainPagesRefresh = 241;
    public static final int mainPagesReload = 242;
    public static final int mainScreenReady = 243;
    public static final int mainUserInfoChanged = 244;
    public static final int mediaCountDidChange = 245;
    public static final int mediaDidLoad = 246;
    public static final int mediaLoaderReset = 247;
    public static final int messageIdReplaced = 248;
    public static final int messagePlayingDidReset = 249;
    public static final int messagePlayingDidStart = 250;
    public static final int messagePlayingPlayStateChanged = 251;
    public static final int messagePlayingProgressDidChanged = 252;
    public static final int messageReceivedByServer = 253;
    public static final int messagesDeleted = 254;
    public static final int messagesRead = 255;
    public static final int miniPlayerAllowed = 256;
    public static final int miniPlayerBlocked = 257;
    public static final int miniPlayerVisibilityCheck = 258;
    public static final int miniProgramAuth = 259;
    public static final int miniProgramAuthRelaunch = 260;
    public static final int miniProgramChanged = 261;
    public static final int miniProgramCloseRequested = 262;
    public static final int miniProgramClosed = 263;
    public static final int miniProgramFlagChanged = 264;
    public static final int miniProgramGameShare = 265;
    public static final int miniProgramListUpdated = 266;
    public static final int miniProgramMomentClosed = 267;
    public static final int miniProgramMomentSendFinished = 268;
    public static final int miniProgramMoveToBack = 269;
    public static final int miniProgramNotification = 270;
    public static final int miniProgramOpened = 271;
    public static final int miniProgramPayClosed = 272;
    public static final int miniProgramPayInfo = 273;
    public static final int miniProgramPayResult = 274;
    public static final int miniProgramRefresh = 275;
    public static final int miniProgramResumed = 276;
    public static final int miniProgramReturn = 277;
    public static final int miniProgramSettingChanged = 278;
    public static final int miniProgramShowMenu = 279;
    public static final int miniProgramStatusChanged = 280;
    public static final int miniProgramSwitchChanged = 281;
    public static final int miniProgramUpdated = 282;
    public static final int momentAdDetailLoaded = 283;
    public static final int momentAdRemoved = 284;
    public static final int momentAlbumHeaderVisible = 285;
    public static final int momentAudioPlayFinished = 286;
    public static final int momentAudioProgress = 287;
    public static final int momentAudioRecorded = 288;
    public static final int momentCommentAdded = 289;
    public static final int momentCommentDeleted = 290;
    public static final int momentCommentRemoved = 291;
    public static final int momentCommentResult = 292;
    public static final int momentCommentStateChanged = 293;
    public static final int momentCommentUpdated = 294;
    public static final int momentCoverChanged = 295;
    public static final int momentCoverLoaded = 296;
    public static final int momentDeleted = 297;
    public static final int momentGuideFinished = 298;
    public static final int momentHeaderTransparent = 299;
    public static final int momentItemChanged = 300;
    public static final int momentLikeChanged = 301;
    public static final int momentLikeResult = 302;
    public static final int momentListScrollToEnd = 303;
    public static final int momentMediaViewerClose = 304;
    public static final int momentPhotoTaken = 305;
    public static final int momentPublished = 306;
    public static final int momentReplyAdded = 307;
    public static final int momentScrollToMoment = 308;
    public static final int momentScrollToTop = 309;
    public static final int momentSendFinished = 310;
    public static final int momentSendStarted = 311;
    public static final int momentSendStatusChanged = 312;
    public static final int momentSettingChanged = 313;
    public static final int momentTextCommentAdded = 314;
    public static final int momentTypeChanged = 315;
    public static final int momentUnreadChanged = 316;
    public static final int momentUnreadCountChanged = 317;
    public static final int momentVideoRecorded = 318;
    public static final int momentsLoadedMore = 319;
    public static final int momentsRefreshFailed = 320;
    public static final int momentsRefreshed = 321;
    public static final int momentsReload = 322;
    public static final int momentsReloadRequested = 323;
    public static final int momentsUpdated = 324;
    public static final int multiDeviceLoginChanged = 325;
    public static final int myLocationCleared = 326;
    public static final int nearMsgSent = 327;
    public static final int nearbyClearResult = 328;
    public static final int nearbyConfigChanged = 329;
    public static final int nearbyContactAccepted = 330;
    public static final int nearbyContactsChanged = 331;
    public static final int nearbyCountResult = 332;
    public static final int nearbyDialogInfoResult = 333;
    /** GreeterInfoActivity's names of the greeting's messages and of a sent reply. */
    public static final int nearbyDialogListLoaded = NotificationCenter.nearbyDialogUserResult;
    public static final int nearbyDialogUpdateResult = 335;
    public static final int nearbyDialogUserResult = 336;
    public static final int nearbyFromDialogResult = 337;
    public static final int nearbyGroupsLoaded = 338;
    public static final int nearbyListResult = 339;
    public static final int nearbyLocationResult = 340;
    /**
     * Refers back by bare name to a constant already declared above, which is legal, so the value
     * is 335 and posts under either name reach the same observers.
     */
    public static final int nearbyMessageSent = nearbyDialogUpdateResult;
    public static final int nearbyPageResult = 342;
    public static final int nearbyPeopleLoaded = 343;
    public static final int nearbyUnreadNumUpdated = 344;
    public static final int nearbyUpdated = 345;
    public static final int needDeleteDialog = 346;
    public static final int needShowAlert = 347;
    public static final int networkConnectSuccessful = 348;
    public static final int networkDetectChanged = 349;
    public static final int networkDiagnosisUpdate = 350;
    public static final int networkHealthCheckFinished = 351;
    public static final int networkHealthInfoReceived = 352;
    public static final int networkHealthOperation = 353;
    public static final int networkHealthResultReceived = 354;
    public static final int networkHealthUpdateFooter = 355;
    public static final int networkStateChanged = 356;
    public static final int networkTestResult = 357;
    public static final int newFriendsListChanged = 358;
    public static final int newFriendsUpdated = 359;
    public static final int newMessagesReceived = 360;
    public static final int newsAutoDownload = 361;
    public static final int nosecretTokenModified = 362;
    public static final int nosecretTokenModifyFailed = 363;
    public static final int nosecretTokenUpdated = 364;
    public static final int oauthAppIdSet = 365;
    public static final int oauthApplyAuthLoaded = 366;
    public static final int oauthAvatarLoaded = 367;
    public static final int oauthCancelled = 368;
    public static final int oauthClientInfoLoaded = 369;
    public static final int oauthFinish = 370;
    public static final int oauthFinished = 371;
    public static final int oauthResult = 372;
    /** The result the sign-in screen posts (oauthResult), under the name the game page listens for it. */
    public static final int oauthResultReceived = oauthResult;
    public static final int oauthShowContent = 374;
    public static final int oauthTokenLoaded = 375;
    public static final int onlineStatusConfigChanged = 376;
    public static final int onlineStatusListLoaded = 377;
    public static final int openChatRequested = 378;
    public static final int openChatSearch = 379;
    public static final int openMainActivity = 380;
    public static final int openMiniProgramUrl = 381;
    public static final int openUrl = 382;
    public static final int openUrlInMainApp = 383;
    public static final int openWallet = 384;
    public static final int openWalletTab = 385;
    public static final int orderDetailLoaded = 386;
    public static final int orderPayClosed = 387;
    public static final int orderPayFinish = 388;
    /** An order's payment (code 20002), as the request manager posts it: walletPayResult. */
    public static final int orderPayResult = NotificationCenter.walletPayResult;
    public static final int orderPayStatus = 390;
    public static final int ownerTransferred = 391;
    public static final int participantsChanged = 392;
    public static final int passcodeHidden = 393;
    public static final int passcodeLockChanged = 394;
    public static final int passcodeToggled = 395;
    public static final int pauseMiniProgramVideo = 396;
    /** The pay config arrived (the same event as payConfigLoaded, under the name the premium screens read). */
    public static final int payConfigDidLoad = 398;
    /**
     * Three names hold the literal 398: this one, payConfigDidLoad and rpmPayConfigDidLoad. Here
     * the sharing comes from repeating the number instead of referring to another constant, so the
     * three stay one event only while all three literals match.
     */
    public static final int payConfigLoaded = 398;
    /** The result of a payment to a user (wallet call 359555602), posted as walletQrPayFailed / walletQrPaySuccess. */
    public static final int payConfirmFailed = NotificationCenter.walletQrPayFailed;
    /**
     * Resolves to 630, and payConfirmFailed above resolves to 629, matching walletQrPaySuccess and
     * walletQrPayFailed.
     */
    public static final int payConfirmSuccess = NotificationCenter.walletQrPaySuccess;
    public static final int payInfoDidLoad = 401;
    public static final int payPasswordChanged = 402;
    public static final int pcLoginStatusChanged = 403;
    public static final int phoneLookupChanged = 404;
    public static final int phoneNumberChanged = 405;
    public static final int photosDidChange = 406;
    public static final int premiumBuyResult = 407;
    public static final int premiumExpireUpdated = 408;
    public static final int premiumStatusChanged = 409;
    public static final int privacyChanged = 410;
    public static final int privacyRulesUpdated = 411;
    public static final int privacySettingChanged = 412;
    public static final int privacySettingsChanged = 413;
    public static final int privacySettingsLoaded = 414;
    public static final int profileUpdated = 415;
    public static final int pwdRpPayConfigLoaded = 416;
    public static final int pwdRpUpdated = 417;
    public static final int qrLoginOpened = 418;
    public static final int recentAppsUpdated = 419;
    public static final int recentMiniProgramDeleted = 420;
    public static final int rechargeFailed = 421;
    public static final int rechargeSucceeded = 422;
    public static final int recommendFriendsChanged = 423;
    public static final int recordInterrupted = 424;
    public static final int recordProgressChanged = 425;
    public static final int recordStartError = 426;
    public static final int recordStopRequested = 427;
    public static final int recordStopped = 428;
    public static final int recordingStateChanged = 429;
    public static final int redPacketError = 430;
    public static final int redPacketHistoryLoaded = 431;
    public static final int refreshAppInTop = 432;
    public static final int refreshMomentTimeline = 433;
    public static final int registerVerifyResult = 434;
    public static final int reloadBotConfig = 435;
    public static final int reloadGroupCode = 436;
    public static final int reloadInterface = 437;
    public static final int reportMiniProgram = 438;
    public static final int requestFloatingPermission = 439;
    public static final int rpmHistoryLoaded = 440;
    /** The pay config arrived (payConfigLoaded, under the name the red packet send screen reads). */
    public static final int rpmPayConfigDidLoad = 398;
    public static final int rpmRequestFailed = 442;
    public static final int saveDialogResult = 443;
    public static final int screenCaptured = 444;
    public static final int screenOrientationLandscape = 445;
    public static final int screenOrientationPortrait = 446;
    public static final int screenRecording = 447;
    public static final int screenStateChanged = 448;
    public static final int scrollOffsetChanged = 449;
    public static final int sdkLaunchRequested = 450;
    public static final int searchSettingsLoaded = 451;
    public static final int searchVisibilityChanged = 452;
    public static final int secretChatMessages = 453;
    public static final int securityStateChanged = 454;
    public static final int selfAvatarUpdated = 455;
    public static final int selfStatusChanged = 456;
    public static final int selfUserInfoNeedReload = 457;
    public static final int serverIpAndPortChecked = 458;
    public static final int serverIpAndPortFailure = 459;
    public static final int sessionsChanged = 460;
    public static final int sessionsUpdated = 461;
    public static final int settingsChanged = 462;
    public static final int shareMiniProgramToFriends = 463;
    public static final int shareMiniProgramToMoments = 464;
    public static final int showAlertEvent = 465;
    public static final int showErrorMessage = 466;
    public static final int showIncomingCallScreen = 467;
    public static final int showMiniProgramMenu = 468;
    public static final int showToast = 469;
    public static final int smsCodeSendFailed = 470;
    public static final int smsCodeSendSuccess = 471;
    public static final int starredChanged = 472;
    public static final int startAuthRequest = 473;
    public static final int statusNotifySettingChanged = 474;
    public static final int stickerSetInstallFailed = 475;
    public static final int stickerSetInstallFinished = 476;
    public static final int stickerSetLoaded = 477;
    public static final int stickerSetsDidLoad = 478;
    public static final int stickerSetsNeedReload = 479;
    public static final int stickerUsageDidLoad = 480;
    public static final int stickersDidLoad = 481;
    public static final int stickersInstalled = 482;
    public static final int stickersLoopOff = 483;
    public static final int stickersLoopOn = 484;
    public static final int stickersNeedReload = 485;
    public static final int stopMediaPlayback = 486;
    public static final int stopMomentVideo = 487;
    public static final int storiesUpdated = 488;
    public static final int switchToLtr = 489;
    public static final int switchToRtl = 490;
    public static final int thirdPartyClientUpdate = 491;
    public static final int toggleMiniProgramFloating = 492;
    public static final int transactionCancelFailed = 493;
    public static final int transactionCancelled = 494;
    public static final int transactionCheckFailed = 495;
    public static final int transactionChecked = 496;
    public static final int transactionConfigFailed = 497;
    public static final int transactionConfigLoaded = 498;
    public static final int transactionFailed = 499;
    public static final int transactionHandlingFailed = 500;
    public static final int transactionHandlingLoaded = 501;
    public static final int transactionSucceeded = 502;
    public static final int transferConfigLoaded = 503;
    /** The result of a transfer, which WalletRequestManager posts as walletTransferFailed / walletTransferSuccess. */
    public static final int transferFailed = NotificationCenter.walletTransferFailed;
    /**
     * Resolves to 665, and transferFailed above resolves to 664, matching walletTransferSuccess
     * and walletTransferFailed.
     */
    public static final int transferSucceeded = NotificationCenter.walletTransferSuccess;
    public static final int unreadCountChanged = 506;
    public static final int unreadCountersUpdated = 507;
    public static final int updateInfoChanged = 508;
    public static final int updateInterfaces = 509;
    public static final int userBioChanged = 510;
    public static final int userChanged = 511;
    public static final int userConfigUpdated = 512;
    public static final int userDataReloaded = 513;
    public static final int userFullChanged = 514;
    public static final int userFullInfoLoaded = 515;
    public static final int userGuidanceDismissed = 516;
    public static final int userGuidanceFinished = 517;
    public static final int userInfoChanged = 518;
    public static final int userInfoDidLoad = 519;
    public static final int userInfoDidUpdate = 520;
    public static final int userInfoUpdated = 521;
    public static final int userLoggedIn = 522;
    public static final int userMomentsLoaded = 523;
    public static final int userPhotoChanged = 524;
    public static final int userStateLoaded = 525;
    public static final int userStatusChanged = 526;
    public static final int userStatusUpdated = 527;
    public static final int usernameChanged = 528;
    public static final int usernameLookupChanged = 529;
    public static final int vipTransferResult = 530;
    public static final int voipCallStarted = 531;
    public static final int voipStarted = 532;
    public static final int voipStateChanged = 533;
    public static final int walletAccountFailed = 534;
    public static final int walletAccountListUpdated = 535;
    public static final int walletAccountLoaded = 536;
    public static final int walletAccountUpdated = 537;
    public static final int walletActionFailed = 538;
    public static final int walletActionSuccess = 539;
    public static final int walletAddressReceived = 540;
    public static final int walletAmountLimitsFailed = 541;
    public static final int walletAmountLimitsLoaded = 542;
    public static final int walletAssetsDidUpdate = 543;
    public static final int walletAssetsLoaded = 544;
    public static final int walletAssetsRefresh = 545;
    public static final int walletAssetsUpdated = 546;
    public static final int walletBalanceChanged = 547;
    /** The wallet-pay balance (wallet call 2855361163), posted as walletUserInfoFailed / walletUserInfoLoaded. */
    public static final int walletBalanceFailed = NotificationCenter.walletUserInfoFailed;
    public static final int walletBalanceInfoFailed = 549;
    public static final int walletBalanceInfoLoaded = 550;
    /**
     * Id 671 is reachable as walletBalanceLoaded, walletInfoUpdated and walletUserInfoLoaded. Id
     * 670 is reachable as walletBalanceFailed, walletLoadFailed and walletUserInfoFailed.
     */
    public static final int walletBalanceLoaded = NotificationCenter.walletUserInfoLoaded;
    public static final int walletBankCardsFailed = 552;
    public static final int walletBankCardsLoaded = 553;
    public static final int walletBankInfoLoaded = 554;
    public static final int walletBankListFailed = 555;
    public static final int walletBankListLoaded = 556;
    public static final int walletBindError = 557;
    /**
     * Bare-name references back to constants declared a few lines up, giving 552 and 553. These
     * are the same ids as the bank-card and bind-info names earlier in the class.
     */
    public static final int walletBindInfoFailed = walletBankCardsFailed;
    public static final int walletBindInfoLoaded = walletBankCardsLoaded;
    public static final int walletCardFailed = 560;
    public static final int walletCardLoaded = 561;
    public static final int walletChainPayError = 562;
    public static final int walletChangePasswordFailed = 563;
    public static final int walletChangePasswordSuccess = 564;
    /**
     * These equal 563 and 564, and walletSetPwdFailed and walletSetPwdSuccess further down equal
     * 640 and 641. The short and long names can be used interchangeably for adding, posting and
     * removing.
     */
    public static final int walletChangePwdFailed = walletChangePasswordFailed;
    public static final int walletChangePwdSuccess = walletChangePasswordSuccess;
    /**
     * Qualified forward references to the check-password pair two lines below, so these resolve to
     * 569 and 570.
     */
    public static final int walletCheckOldPwdFailed = NotificationCenter.walletCheckPasswordFailed;
    public static final int walletCheckOldPwdSuccess = NotificationCenter.walletCheckPasswordSuccess;
    public static final int walletCheckPasswordFailed = 569;
    public static final int walletCheckPasswordSuccess = 570;
    public static final int walletCheckTransactionLoaded = 571;
    public static final int walletCoinDetailChanged = 572;
    public static final int walletCoinDetailDidUpdate = 573;
    public static final int walletCoinFocusChanged = 574;
    public static final int walletConfigChanged = 575;
    public static final int walletConfigFailed = 576;
    public static final int walletConfigLoaded = 577;
    public static final int walletDataLoadFailed = 578;
    public static final int walletDataLoaded = 579;
    public static final int walletEmailUpdated = 580;
    public static final int walletExchangeRateLoaded = 581;
    public static final int walletExit = 582;
    public static final int walletFinish = 583;
    public static final int walletGetEmailCodeFailed = 584;
    public static final int walletGetEmailCodeSuccess = 585;
    public static final int walletInfoChanged = 586;
    public static final int walletInfoFailed = 587;
    public static final int walletInfoLoaded = 588;
    /** The wallet-pay balance again (wallet call 2855361163), as the money wallet's home reads it. */
    public static final int walletInfoUpdated = NotificationCenter.walletUserInfoLoaded;
    public static final int walletInternalError = 590;
    public static final int walletKeyExchangeReceipt = 591;
    public static final int walletKeyExchangeSuccess = 592;
    public static final int walletLimitFailed = 593;
    public static final int walletLimitLoaded = 594;
    public static final int walletLimitStatusFailed = 595;
    public static final int walletLimitStatusLoaded = 596;
    public static final int walletListEmpty = 597;
    public static final int walletListFailed = 598;
    public static final int walletListLoaded = 599;
    public static final int walletLoadFailed = NotificationCenter.walletUserInfoFailed;
    public static final int walletMainRefresh = 601;
    public static final int walletNetworkChanged = 602;
    public static final int walletNoSecretPayVerified = 603;
    public static final int walletOrderFailed = 604;
    public static final int walletOrderInfo = 605;
    public static final int walletOrderLoaded = 606;
    public static final int walletPageClosed = 607;
    public static final int walletPasswordCheck = 608;
    public static final int walletPasswordDidChanged = 609;
    public static final int walletPasswordRequestError = 610;
    public static final int walletPasswordReset = 611;
    public static final int walletPasswordSet = 612;
    public static final int walletPasswordSetFailed = 613;
    public static final int walletPasswordStateChanged = 614;
    public static final int walletPayConfigFailed = 615;
    public static final int walletPayConfigLoaded = 616;
    public static final int walletPayEmailDotChanged = 617;
    public static final int walletPayFailed = 618;
    public static final int walletPayResult = 619;
    public static final int walletPaySetFailed = 620;
    public static final int walletPaySetSuccess = 621;
    public static final int walletPaySettingLoaded = 622;
    public static final int walletPaySettingReceived = 623;
    public static final int walletPriceRefresh = 624;
    /**
     * Resolve to 635 and 636, the ids of walletResetPasswordFailed and walletResetPasswordSuccess.
     */
    public static final int walletPwdActionFailed = NotificationCenter.walletResetPasswordFailed;
    public static final int walletPwdActionSuccess = NotificationCenter.walletResetPasswordSuccess;
    public static final int walletPwdCheckFailed = 627;
    public static final int walletPwdCheckSuccess = 628;
    public static final int walletQrPayFailed = 629;
    public static final int walletQrPaySuccess = 630;
    public static final int walletRecordFailed = 631;
    public static final int walletRecordLoaded = 632;
    public static final int walletRequestError = 633;
    public static final int walletRequestFailed = 634;
    public static final int walletResetPasswordFailed = 635;
    public static final int walletResetPasswordSuccess = 636;
    public static final int walletSendingState = 637;
    public static final int walletSetEmailFailed = 638;
    public static final int walletSetEmailSuccess = 639;
    public static final int walletSetPasswordFailed = 640;
    public static final int walletSetPasswordSuccess = 641;
    public static final int walletSetPwdFailed = walletSetPasswordFailed;
    public static final int walletSetPwdSuccess = walletSetPasswordSuccess;
    public static final int walletStateRefresh = 644;
    public static final int walletStatusChanged = 645;
    public static final int walletStatusUpdated = 646;
    public static final int walletSymbolLoaded = 647;
    public static final int walletSystemArgsFailed = 648;
    public static final int walletSystemArgsLoaded = 649;
    public static final int walletTitleRefresh = 650;
    public static final int walletToast = 651;
    public static final int walletTokenFailed = 652;
    public static final int walletTokenLoaded = 653;
    public static final int walletTransactionActionFailed = 654;
    public static final int walletTransactionConfigLoaded = 655;
    public static final int walletTransactionConfirmed = 656;
    public static final int walletTransactionDataFailed = 657;
    public static final int walletTransactionDataLoaded = 658;
    public static final int walletTransactionFailed = 659;
    public static final int walletTransactionLoaded = 660;
    public static final int walletTransactionPaid = 661;
    public static final int walletTransactionReturnFailed = 662;
    public static final int walletTransactionSuccess = 663;
    public static final int walletTransferFailed = 664;
    public static final int walletTransferSuccess = 665;
    public static final int walletTypeActionFailed = 666;
    public static final int walletTypeActionSuccess = 667;
    public static final int walletUnbindFailed = 668;
    public static final int walletUnbindSuccess = 669;
    public static final int walletUserInfoFailed = 670;
    public static final int walletUserInfoLoaded = 671;
    public static final int walletUserWalletFailed = 672;
    public static final int walletUserWalletLoaded = 673;
    public static final int walletVerifyFailed = 674;
    public static final int walletVerifySuccess = 675;
    public static final int walletWithdrawFailed = 676;
    public static final int walletWithdrawSuccess = 677;
    public static final int wallpapersDidLoaded = 678;
    public static final int withdrawAccountBound = 679;
    public static final int withdrawAccountUnbound = 680;
    public static final int withdrawError = 681;
    /** A withdrawal (wallet call 1731575203), posted as walletWithdrawFailed / walletWithdrawSuccess. */
    public static final int withdrawFailed = NotificationCenter.walletWithdrawFailed;
    public static final int withdrawKeyExchangeSuccess = 683;
    public static final int withdrawLimitLoadFailed = 684;
    public static final int withdrawLimitLoaded = 685;
    public static final int withdrawOrderCreated = 686;
    /**
     * Resolves to 677, and withdrawFailed above resolves to 676, matching walletWithdrawSuccess
     * and walletWithdrawFailed.
     */
    public static final int withdrawSuccess = NotificationCenter.walletWithdrawSuccess;

    /**
     * Every id declared in this class is below this bound; the largest literal is 686, and the
     * aliases resolve to literals at or below that.
     */
    public static final int totalEvents = 688;

    /**
     * Called by the dispatch loop on the main thread. id is the posted id, account is the posting
     * center's account (-1 for the global center), and args is the same array the poster passed,
     * not a copy, so a delegate that changes it changes what later delegates of that post see.
     */
    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, int account, Object... args);
    }

    /**
     * A post held back while an animation runs. It keeps the argument array by reference, so the
     * values delivered later are whatever the array holds when it is replayed.
     */
    private static final class DelayedPost {
        final int id;
        final Object[] args;

        DelayedPost(int id, Object[] args) {
            this.id = id;
            this.args = args;
        }
    }

    /**
     * Account value of the global center. Delegates of that center receive -1 as their account
     * argument, which no slot of the per-account array uses.
     */
    private static final int GLOBAL_ACCOUNT = -1;
    /**
     * Filled lazily by getGlobalInstance. It is volatile so the double-checked locking there hands
     * other threads a fully constructed center.
     */
    private static volatile NotificationCenter globalInstance;
    /**
     * One center per account slot, filled lazily by getInstance. The array elements are not
     * volatile, so the unlocked first read may see null and fall through to the synchronized
     * re-check.
     */
    private static final NotificationCenter[] Instance = new NotificationCenter[UserConfig.MAX_ACCOUNT_COUNT];

    /**
     * Passed as the account argument to every delegate this center calls.
     */
    private final int currentAccount;
    /**
     * Maps an id to its delegates in registration order. A list that becomes empty is removed, so
     * an id present in the map has at least one delegate.
     */
    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();
    /**
     * Posts queued while animationInProgress is set and the id is not exempt.
     * setAnimationInProgress(false) drains them in arrival order.
     */
    private final ArrayList<DelayedPost> delayedPosts = new ArrayList<>();
    /**
     * Depth of running dispatch loops. Each loop raises it and its finally block lowers it, so it
     * returns to the old value even if a delegate throws; a post made from inside a delegate
     * raises it to 2.
     */
    private int broadcasting;
    private boolean animationInProgress;
    /**
     * Ids that may still be delivered during an animation. Null means none are exempt. The array
     * is kept by reference, not copied.
     */
    private int[] allowedNotifications;

    /**
     * Out-of-range indices, negatives included, fall back to slot 0 instead of throwing. For
     * example, getInstance(-1) returns account 0's center, not the global one, which only
     * getGlobalInstance returns.
     */
    public static NotificationCenter getInstance(int num) {
        if (num < 0 || num >= Instance.length) {
            num = 0;
        }
        NotificationCenter localInstance = Instance[num];
        // Unlocked fast path. The lock is taken only while the slot is still empty, and the slot
        // is read again inside it, so two threads racing here end up sharing one center.
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new NotificationCenter(num);
                }
            }
        }
        return localInstance;
    }

    /** The selected account's center. */
    public static NotificationCenter getInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    /**
     * Same double-checked pattern as getInstance, over the volatile field. The center it creates
     * reports GLOBAL_ACCOUNT as its account.
     */
    public static NotificationCenter getGlobalInstance() {
        NotificationCenter localInstance = globalInstance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = globalInstance;
                if (localInstance == null) {
                    globalInstance = localInstance = new NotificationCenter(GLOBAL_ACCOUNT);
                }
            }
        }
        return localInstance;
    }

    /**
     * The constructor is public, so a center can also be built outside the singletons. Such a
     * center has its own observers and is not returned by getInstance or getGlobalInstance.
     */
    public NotificationCenter(int account) {
        currentAccount = account;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Read on every postNotificationName call, not when an animation starts. Replacing the array
     * mid-animation therefore changes which later posts pass, while posts already held stay held.
     * Calls made straight to postNotificationNameInternal skip this list and use their own flag.
     */
    public void setAllowedNotifications(int[] notifications) {
        allowedNotifications = notifications;
    }

    /**
     * Setting the flag true only starts holding posts, and setting it false replays the ones held
     * so far. The flag is a plain field, so a call made off the main thread changes it without the
     * thread hop that posting does.
     */
    public void setAnimationInProgress(boolean value) {
        animationInProgress = value;
        // Nothing is replayed when the flag is set true or when no post was held.
        if (!animationInProgress && !delayedPosts.isEmpty()) {
            // The queue is copied and then cleared, so a post held again while the replay runs
            // lands in the emptied queue for the next end of animation instead of growing the loop
            // being walked.
            ArrayList<DelayedPost> posts = new ArrayList<>(delayedPosts);
            delayedPosts.clear();
            for (int a = 0; a < posts.size(); a++) {
                DelayedPost post = posts.get(a);
                // Replayed as exempt, so each held post is delivered now even if a delegate sets
                // the flag again during the replay. The original order is kept: held ids 10 then 9
                // are delivered as 10 then 9.
                postNotificationNameInternal(post.id, true, post.args);
            }
        }
    }

    public boolean isAnimationInProgress() {
        return animationInProgress;
    }

    /**
     * A linear search of the allowed list decides the exemption. With the list null or the id
     * absent, the post can be held by an animation. For example, with allowed {127, 156}, posting
     * 127 during an animation delivers at once while posting 9 is queued.
     */
    public void postNotificationName(final int id, final Object... args) {
        boolean allowDuringAnimation = false;
        if (allowedNotifications != null) {
            for (int allowed : allowedNotifications) {
                if (allowed == id) {
                    allowDuringAnimation = true;
                    break;
                }
            }
        }
        postNotificationNameInternal(id, allowDuringAnimation, args);
    }

    /** The same as {@link #postNotificationName(int, Object...)}. */
    public void postNotification(int id, Object... args) {
        postNotificationName(id, args);
    }

    /**
     * Public entry that lets the caller set the animation exemption directly, without consulting
     * the allowed list.
     */
    public void postNotificationNameInternal(final int id, final boolean allowDuringAnimation, final Object... args) {
        // A post from any other thread is re-posted to the main thread and returns at once, so the
        // caller never waits and delivery comes later. The same args array travels inside the
        // lambda.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidUtilities.runOnUIThread(() -> postNotificationNameInternal(id, allowDuringAnimation, args));
            return;
        }
        // Holding happens only after the thread hop, so on this path the flag and the queue are
        // read and changed on the main thread alone.
        if (!allowDuringAnimation && animationInProgress) {
            delayedPosts.add(new DelayedPost(id, args));
            return;
        }
        ArrayList<NotificationCenterDelegate> registered = observers.get(id);
        // With no registrations the post is dropped, not stored, so an observer added later never
        // sees it.
        if (registered == null || registered.isEmpty()) {
            return;
        }
        // Delegates are walked over a copy so that adding or removing observers inside a callback
        // cannot disturb the loop. An observer added during this post is not in the copy and is
        // not called by it.
        ArrayList<NotificationCenterDelegate> snapshot = new ArrayList<>(registered);
        broadcasting++;
        try {
            for (int a = 0; a < snapshot.size(); a++) {
                NotificationCenterDelegate delegate = snapshot.get(a);
                // The live list is looked up again before each call, because an earlier callback
                // may have removed a delegate or, by emptying the list, removed the whole entry
                // from the map. A delegate removed that way is skipped.
                ArrayList<NotificationCenterDelegate> current = observers.get(id);
                if (current == null || !current.contains(delegate)) {
                    continue;
                }
                // A post made from inside this callback runs its own full dispatch before this
                // loop continues. Observers of the nested event are therefore called before the
                // remaining observers of the outer one.
                delegate.didReceivedNotification(id, currentAccount, args);
            }
        } finally {
            broadcasting--;
        }
    }

    /**
     * True while any dispatch loop on this center is running, nested ones included. Held or
     * thread-hopped posts count only once their delivery actually runs.
     */
    public boolean isBroadcasting() {
        return broadcasting > 0;
    }

    /**
     * Null observers are ignored and duplicates, compared with equals, are not added. A delegate
     * therefore appears at most once per id, is called once per post even if added twice, and a
     * single removeObserver undoes it.
     */
    public void addObserver(NotificationCenterDelegate observer, int id) {
        if (observer == null) {
            return;
        }
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        if (objects == null) {
            // The list for an id is created on first use, and the add below always makes it
            // non-empty.
            observers.put(id, objects = new ArrayList<>());
        }
        if (objects.contains(observer)) {
            return;
        }
        objects.add(observer);
    }

    /** The same as {@link #addObserver(NotificationCenterDelegate, int)}. */
    public void observe(NotificationCenterDelegate observer, int id) {
        addObserver(observer, id);
    }

    /**
     * Removing an unknown observer or an id with no list does nothing. remove drops the first
     * equal element, which is the only one given addObserver's duplicate check.
     */
    public void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        if (objects != null) {
            objects.remove(observer);
            if (objects.isEmpty()) {
                // Dropping the emptied list keeps the rule that an id present in the map has
                // delegates, and lets the post path's live lookup see null for it.
                observers.remove(id);
            }
        }
    }

    /**
     * Reads the map directly, without the thread hop that posting uses. For example, right after
     * the last observer of an id is removed it returns false, even if a post for that id is still
     * waiting to hop to the main thread.
     */
    public boolean hasObservers(int id) {
        ArrayList<NotificationCenterDelegate> objects = observers.get(id);
        return objects != null && !objects.isEmpty();
    }
}
