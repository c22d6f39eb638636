package vh.download.xiaohongshu.photo.video.without.watermark;

/** The app's xuiviewsutils module; starter declares a field of it and calls nothing on it. */
public class xuiviewsutils {
}
