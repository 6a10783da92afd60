/*
 * Declares the result codes as enum constants, so the order of declaration alone decides which
 * code each name stands for: counting from None at 0, OK is 1 and Fail is 2.
 */
package net.pritevio.lib.steam;

/**
 * Result codes the native Steam API hands to the callbacks. The native code is used as the ordinal,
 * so each constant stands at the index of its Steam code; 0 is no code.
 */
public enum Result {
	/**
	 * Reserved4 keeps index 4 taken so that InvalidPassword stays at 5; removing, adding or
	 * reordering any constant here shifts every later code by one.
	 */
	None, OK, Fail, NoConnection, Reserved4, InvalidPassword, LoggedInElsewhere, InvalidProtocolVer,
	/**
	 * A worked lookup: counting from None at 0, code 9 lands on FileNotFound.
	 */
	InvalidParam, FileNotFound, Busy, InvalidState, InvalidName, InvalidEmail, DuplicateName,
	AccessDenied, Timeout, Banned, AccountNotFound, InvalidSteamID, ServiceUnavailable, NotLoggedOn,
	Pending, EncryptionFailure, InsufficientPrivilege, LimitExceeded, Revoked, Expired,
	AlreadyRedeemed, DuplicateRequest, AlreadyOwned, IPNotFound, PersistFailed, LockingFailed,
	LogonSessionReplaced, ConnectFailed, HandshakeFailed, IOFailure, RemoteDisconnect,
	ShoppingCartNotFound, Blocked, Ignored, NoMatch, AccountDisabled, ServiceReadOnly,
	AccountNotFeatured, AdministratorOK, ContentVersion, TryAnotherCM, PasswordRequiredToKickSession,
	AlreadyLoggedInElsewhere, Suspended, Cancelled, DataCorruption, DiskFull, RemoteCallFailed,
	PasswordUnset, ExternalAccountUnlinked, PSNTicketInvalid, ExternalAccountAlreadyLinked,
	RemoteFileConflict, IllegalPassword, SameAsPreviousValue, AccountLogonDenied,
	CannotUseOldPassword, InvalidLoginAuthCode, AccountLogonDeniedNoMail, HardwareNotCapableOfIPT,
	IPTInitError, ParentalControlRestricted, FacebookQueryError, ExpiredLoginAuthCode,
	IPLoginRestrictionFailed, AccountLockedDown, AccountLogonDeniedVerifiedEmailRequired,
	NoMatchingURL, BadResponse, RequirePasswordReEntry, ValueOutOfRange, UnexpectedError, Disabled,
	InvalidCEGSubmission, RestrictedDevice, RegionLocked, RateLimitExceeded,
	AccountLoginDeniedNeedTwoFactor, ItemDeleted, AccountLoginDeniedThrottle, TwoFactorCodeMismatch,
	TwoFactorActivationCodeMismatch, AccountAssociatedToMultiplePartners, NotModified, NoMobileDevice,
	TimeNotSynced, SmsCodeFailed, AccountLimitExceeded, AccountActivityLimitExceeded,
	PhoneActivityLimitExceeded, RefundToWallet, EmailSendFailure, NotSettled, NeedCaptcha, GSLTDenied,
	/**
	 * GLSTExpired is the last constant, so a code above its ordinal has no constant, and reading
	 * values() at that index would throw ArrayIndexOutOfBoundsException.
	 */
	GSOwnerDenied, InvalidItemType, IPBanned, GLSTExpired;
}
