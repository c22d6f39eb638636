package vh.download.xiaohongshu.photo.video.without.watermark;

/** The app's act_viewmedia module; starter declares a field of it and calls nothing on it. */
public class act_viewmedia {
}
