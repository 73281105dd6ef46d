package so.ofo.abroad.share;

/**
 * A view that starts a share and is handed back as the fallback object.
 */
public interface ShareHost extends ShareObject {
}
