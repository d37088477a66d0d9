// Stand-in for the Facebook SDK's base of share contents (com.facebook.share.model.ShareContent).
package com.facebook.share.model;

public abstract class ShareContent {
}
