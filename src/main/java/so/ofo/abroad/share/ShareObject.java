package so.ofo.abroad.share;

/**
 * 分享内容对象
 *
 */
public interface ShareObject {
}
