package vh.download.xiaohongshu.photo.video.without.watermark;

/** The app's saveservice module; starter declares a field of it and calls nothing on it. */
public class saveservice {
}
