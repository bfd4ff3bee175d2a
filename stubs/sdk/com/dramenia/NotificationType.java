// Stand-in for the Umeng feedback SDK's reply-notification kinds (the SDK can't be had).
package com.dramenia;

public enum NotificationType {
	NotificationBar
}
