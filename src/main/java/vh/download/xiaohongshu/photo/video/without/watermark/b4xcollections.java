package vh.download.xiaohongshu.photo.video.without.watermark;

/** The app's b4xcollections module; starter declares a field of it and calls nothing on it. */
public class b4xcollections {
}
