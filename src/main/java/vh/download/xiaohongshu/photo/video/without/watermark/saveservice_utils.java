package vh.download.xiaohongshu.photo.video.without.watermark;

/** The app's saveservice_utils module; starter declares a field of it and calls nothing on it. */
public class saveservice_utils {
}
