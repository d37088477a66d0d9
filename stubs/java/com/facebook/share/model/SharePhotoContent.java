// Stand-in for the Facebook SDK's photo share content (com.facebook.share.model.SharePhotoContent).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

	private final List<SharePhoto> photos;

	private SharePhotoContent(Builder builder) {
		// This stub has no getPhotos, unlike the real class, which returns the photos through it.
		photos = Collections.unmodifiableList(new ArrayList<>(builder.photos));
	}

	@Override
	public String toString() {
		return "{SharePhotoContent photos:" + photos.size() + "}";
	}

	public static final class Builder {
		private final List<SharePhoto> photos = new ArrayList<>();

		public Builder addPhoto(SharePhoto photo) {
			if (photo != null) {
				photos.add(photo);
			}
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent(this);
		}
	}
}
