/*
 * Describes one media item. Identity fields are fixed by the constructor: id, required flag, media
 * flag, name, picture URI and media URI. Display state stays mutable: local URIs, position, dark,
 * progress and success flags, progress value and warning. equals and hashCode both cover every
 * field, fixed and mutable, so two items are equal only when their display state matches too.
 * Calling setWarning or setShowSuccess changes the hash, so an instance should not be mutated
 * while it is a key in a hash-based set or map.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm;

public class MediaViewModel {
	public final String id;
	public final boolean isNecessary;
	public final boolean isMedia;
	public final String name;
	public final String picURI;
	public final String mediaURI;

	/**
	 * Compares the primitive fields first, then each nullable string, where two nulls count as
	 * equal.
	 */
	@Override public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MediaViewModel that = (MediaViewModel) o;

		if (isMedia != that.isMedia) return false;
		if (isNecessary != that.isNecessary) return false;
		if (position != that.position) return false;
		if (showDark != that.showDark) return false;
		if (showProgress != that.showProgress) return false;
		if (showSuccess != that.showSuccess) return false;
		if (progress != that.progress) return false;
		if (isWarning != that.isWarning) return false;
		if (id != null ? !id.equals(that.id) : that.id != null)
			return false;
		if (name != null ? !name.equals(that.name) : that.name != null)
			return false;
		if (picURI != null ? !picURI.equals(that.picURI) : that.picURI != null)
			return false;
		if (mediaURI != null ? !mediaURI.equals(that.mediaURI) : that.mediaURI != null)
			return false;
		if (localPicURI != null ? !localPicURI.equals(that.localPicURI) : that.localPicURI != null)
			return false;
		// The negation returns true only when the two localMediaURI values are both null or equal.
		return !(localMediaURI != null ? !localMediaURI.equals(that.localMediaURI) : that.localMediaURI != null);

	}

	/**
	 * Combines the same fields as equals with multiplier 31. A null string adds 0 and a boolean
	 * adds 1 or 0, so equal objects always hash alike.
	 */
	@Override public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (isMedia ? 1 : 0);
		result = 31 * result + (isNecessary ? 1 : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (picURI != null ? picURI.hashCode() : 0);
		result = 31 * result + (mediaURI != null ? mediaURI.hashCode() : 0);
		result = 31 * result + (localPicURI != null ? localPicURI.hashCode() : 0);
		result = 31 * result + (localMediaURI != null ? localMediaURI.hashCode() : 0);
		result = 31 * result + position;
		result = 31 * result + (showDark ? 1 : 0);
		result = 31 * result + (showProgress ? 1 : 0);
		result = 31 * result + (showSuccess ? 1 : 0);
		result = 31 * result + progress;
		result = 31 * result + (isWarning ? 1 : 0);
		return result;
	}


	public boolean isWarning() {
		return isWarning;
	}

	/**
	 * Changes the result of equals and hashCode for this instance.
	 */
	public void setWarning(boolean warning) {
		isWarning = warning;
	}

	public boolean isShowSuccess() {
		return showSuccess;
	}

	public void setShowSuccess(boolean showSuccess) {
		this.showSuccess = showSuccess;
	}

	public String getLocalPicURI() {
		return localPicURI;
	}

	public String getLocalMediaURI() {
		return localMediaURI;
	}

	private String localPicURI;
	private String localMediaURI;
	private int position;

	public boolean isShowDark() {
		return showDark;
	}

	private boolean showDark;
	private boolean showProgress;
	private boolean showSuccess;

	public boolean isShowProgress() {
		return showProgress;
	}

	public int getProgress() {
		return progress;
	}

	private int progress;
	private boolean isWarning;

	/**
	 * Only the identity fields are set here. Local URIs start null, position and progress start at
	 * 0, and every display flag starts false.
	 */
	public MediaViewModel(String id, boolean isNecessary,
	                      boolean isMedia,
	                      String name,
	                      String picURI,
	                      String mediaURI) {
		this.id = id;
		this.isNecessary = isNecessary;
		this.isMedia = isMedia;
		this.name = name;
		this.picURI = picURI;
		this.mediaURI = mediaURI;
	}
}
