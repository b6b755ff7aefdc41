/*
 * Overlays a float component on a wrapped component and moves it with the mouse pointer. wrap adds
 * both children and attaches mouse listeners to the wrapped one. Each pointer move over the
 * wrapped component calls updatePosition, which asks the FloatWrapable for bounds and passes them
 * to the FloatWrapperLayout. Leaving the wrapped component schedules delayed calls to
 * updateVisibility, which hide the float once the pointer is off the wrapper. wrap must run before
 * either update method, because both use the fields it sets.
 */
package seldanex.ui.components.floatwrap;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import seldanex.App;

public class FloatWrapper extends JComponent {
    private static final long serialVersionUID = 7681523884331303633L;
    FloatWrapperLayout floatLayout;

    public FloatWrapper() {
        floatLayout = new FloatWrapperLayout();
        floatLayout.setWrapper(this);
        this.setLayout(floatLayout);
    }

    FloatWrapable wrapable;

    public FloatWrapable getWrapable() {
        return wrapable;
    }

    JComponent wrappedComponent;
    JComponent floatComponent;
    MouseMotionListener motionListener;
    MouseListener exitListener;

    public void wrap(FloatWrapable wrapable, JComponent wrapComponent) {
        if (floatComponent != null) {
            this.remove(floatComponent);
        }

        // The float component is added before the wrapped one, so it gets the lower child index,
        // and Swing paints lower indices on top.
        this.floatComponent = wrapComponent;
        this.add(wrapComponent);

        // On a repeat call the previous component is removed and its listeners are detached, so it
        // no longer drives this wrapper.
        if (wrappedComponent != null) {
            this.remove(wrappedComponent);
            wrappedComponent.removeMouseMotionListener(motionListener);
            wrappedComponent.removeMouseListener(exitListener);
        }

        this.wrapable = wrapable;
        // The wrapable must itself be a JComponent, or this cast throws ClassCastException.
        wrappedComponent = (JComponent) wrapable;
        this.add(wrappedComponent);

        this.motionListener = new MouseMotionListener() {
            @Override
            public void mouseMoved(MouseEvent e) {
                updatePosition();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
            }
        };
        // Only plain moves reposition the float; drags are ignored.
        wrappedComponent.addMouseMotionListener(motionListener);

        this.exitListener = new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // re-check a few times whether the pointer is still over the wrapper
                App.executor.schedule(new Runnable() {
                    public void run() {
                        updateVisibility();
                    }
                }, 100);
                App.executor.schedule(new Runnable() {
                    public void run() {
                        updateVisibility();
                    }
                }, 300);
                App.executor.schedule(new Runnable() {
                    public void run() {
                        updateVisibility();
                    }
                }, 1000);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        };
        wrappedComponent.addMouseListener(exitListener);

    }

    public void updatePosition() {
        // The pointer location comes in screen coordinates and is converted into the wrapped
        // component's space, so getFloatBounds receives a point relative to that component.
        Point point = MouseInfo.getPointerInfo().getLocation();
        SwingUtilities.convertPointFromScreen(point, wrappedComponent);
        Rectangle rec = wrapable.getFloatBounds(point);

        floatLayout.setFloatBounds(rec);
        // The float component is made visible again here because updateVisibility may have hidden
        // it after an earlier exit.
        if (!wrapable.getFloatComponent().isVisible()) {
            wrapable.getFloatComponent().setVisible(true);
        }
    }

    void updateVisibility() {
        // getMousePosition returns null when the pointer is outside this wrapper, which hides the
        // float; over either child the point is non-null, so the float stays shown.
        Point point = getMousePosition();
        floatComponent.setVisible(point != null);
        wrappedComponent.repaint();
    }

    public JComponent getWrappedComponent() {
        return wrappedComponent;
    }

    public JComponent getFloatComponent() {
        return floatComponent;
    }
}
