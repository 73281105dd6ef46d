/*
 * Receives scroll offsets with a direction flag, and changes in dragging state.
 */
package so.ofo.abroad.ui.home;

public interface DragListener {
    void onScroll(boolean shouldToBottom, float offset);
    void onDragState(boolean isDragging);
}
