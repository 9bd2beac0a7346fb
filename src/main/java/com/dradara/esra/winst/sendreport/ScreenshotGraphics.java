/*
 * Forwards every Graphics2D call unchanged to one wrapped Graphics2D, so any component handed this
 * object paints into whatever that graphics draws on. No state is kept here: colour, font, clip,
 * transform and hints all live in the wrapped object, so getters report what the setters set.
 * create wraps a child copy so that nested painting keeps going through this type, and dispose
 * passes on to the wrapped graphics. Methods not overridden, such as drawRect, use the inherited
 * implementations built on these overrides, so they also reach the image.
 */
package com.dradara.esra.winst.sendreport;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics of a screenshot for the error report: every drawing operation goes to the
 * graphics of the screenshot image, so that a window paints itself into the image.
 */
public class ScreenshotGraphics extends Graphics2D {

	/**
	 * The only state; dispose here disposes it.
	 */
	private final Graphics2D graphics;

	/**
	 * @param graphics the graphics of the screenshot image
	 */
	public ScreenshotGraphics(Graphics2D graphics) {
		// No copy is made, so changes made through this wrapper and through the caller's own
		// reference act on the same graphics.
		this.graphics = graphics;
	}

	@Override
	public void addRenderingHints(Map<?, ?> hints) {
		// Merges into the wrapped graphics' hints; unlike setRenderingHints it keeps hints that
		// the map does not name.
		graphics.addRenderingHints(hints);
	}

	@Override
	public void clearRect(int x, int y, int width, int height) {
		// Fills with the wrapped graphics' background colour, which setBackground here also sets.
		graphics.clearRect(x, y, width, height);
	}

	@Override
	public void clip(Shape shape) {
		// Intersects with the current clip, so a clip can only shrink through this call.
		graphics.clip(shape);
	}

	@Override
	public void clipRect(int x, int y, int width, int height) {
		graphics.clipRect(x, y, width, height);
	}

	@Override
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		// Copies pixels already in the target image, shifted by dx and dy.
		graphics.copyArea(x, y, width, height, dx, dy);
	}

	@Override
	public Graphics create() {
		// The child copy is wrapped again, so painting done on copies, as Swing does for child
		// components, still goes through this class; the cast relies on the copy being a
		// Graphics2D too.
		return new ScreenshotGraphics((Graphics2D) graphics.create());
	}

	@Override
	public void dispose() {
		// Disposes the wrapped graphics itself; for a wrapper made by create that is the child
		// copy, so the parent stays usable.
		graphics.dispose();
	}

	@Override
	public void draw(Shape shape) {
		// Outlines the shape with the wrapped graphics' current stroke, paint and transform.
		graphics.draw(shape);
	}

	@Override
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		graphics.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	@Override
	public void drawGlyphVector(GlyphVector glyphs, float x, float y) {
		graphics.drawGlyphVector(glyphs, x, y);
	}

	@Override
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver observer) {
		// The boolean results of the drawImage overloads pass straight through: false means the
		// image was not yet complete and the observer will be told as more of it arrives.
		return graphics.drawImage(img, xform, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return graphics.drawImage(img, x, y, bgcolor, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return graphics.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return graphics.drawImage(img, x, y, width, height, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return graphics.drawImage(img, x, y, observer);
	}

	@Override
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		// Draws img after filtering it with op, at x, y.
		graphics.drawImage(img, op, x, y);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	@Override
	public void drawOval(int x, int y, int width, int height) {
		graphics.drawOval(x, y, width, height);
	}

	@Override
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// Only the first nPoints entries of each array are used.
		graphics.drawPolygon(xPoints, yPoints, nPoints);
	}

	@Override
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		graphics.drawPolyline(xPoints, yPoints, nPoints);
	}

	@Override
	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		// Drawn through xform combined with the current transform.
		graphics.drawRenderableImage(img, xform);
	}

	@Override
	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		graphics.drawRenderedImage(img, xform);
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	@Override
	public void drawString(String str, float x, float y) {
		// The text baseline is placed at y, in both the float and int overloads.
		graphics.drawString(str, x, y);
	}

	@Override
	public void drawString(String str, int x, int y) {
		graphics.drawString(str, x, y);
	}

	@Override
	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		graphics.drawString(iterator, x, y);
	}

	@Override
	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		graphics.drawString(iterator, x, y);
	}

	@Override
	public void fill(Shape shape) {
		// Fills the interior with the current paint; the stroke plays no part.
		graphics.fill(shape);
	}

	@Override
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		graphics.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	@Override
	public void fillOval(int x, int y, int width, int height) {
		graphics.fillOval(x, y, width, height);
	}

	@Override
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		graphics.fillPolygon(xPoints, yPoints, nPoints);
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		graphics.fillRect(x, y, width, height);
	}

	@Override
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	@Override
	public Color getBackground() {
		// Like the other getters, this reads the wrapped graphics' current state, so a value set
		// earlier through this wrapper is what comes back.
		return graphics.getBackground();
	}

	@Override
	public Shape getClip() {
		return graphics.getClip();
	}

	@Override
	public Rectangle getClipBounds() {
		// Bounds of the clip in user space, or null when no clip is set.
		return graphics.getClipBounds();
	}

	@Override
	public Color getColor() {
		return graphics.getColor();
	}

	@Override
	public Composite getComposite() {
		return graphics.getComposite();
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration() {
		return graphics.getDeviceConfiguration();
	}

	@Override
	public Font getFont() {
		return graphics.getFont();
	}

	@Override
	public FontMetrics getFontMetrics(Font font) {
		// Metrics come from the wrapped graphics, so text measured here matches text drawn here.
		return graphics.getFontMetrics(font);
	}

	@Override
	public FontRenderContext getFontRenderContext() {
		return graphics.getFontRenderContext();
	}

	@Override
	public Paint getPaint() {
		return graphics.getPaint();
	}

	@Override
	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return graphics.getRenderingHint(hintKey);
	}

	@Override
	public RenderingHints getRenderingHints() {
		return graphics.getRenderingHints();
	}

	@Override
	public Stroke getStroke() {
		return graphics.getStroke();
	}

	@Override
	public AffineTransform getTransform() {
		// Returns a copy of the wrapped transform; changing the copy does not affect drawing until
		// it is passed to setTransform.
		return graphics.getTransform();
	}

	@Override
	public boolean hit(Rectangle rect, Shape shape, boolean onStroke) {
		// Tests against the wrapped graphics' clip, transform and stroke; nothing is drawn.
		return graphics.hit(rect, shape, onStroke);
	}

	@Override
	public void rotate(double theta, double x, double y) {
		// Rotating about x, y equals translating to it, rotating and translating back.
		graphics.rotate(theta, x, y);
	}

	@Override
	public void rotate(double theta) {
		graphics.rotate(theta);
	}

	@Override
	public void scale(double sx, double sy) {
		graphics.scale(sx, sy);
	}

	@Override
	public void setBackground(Color color) {
		// Only affects later clearRect calls; nothing is repainted.
		graphics.setBackground(color);
	}

	@Override
	public void setClip(int x, int y, int width, int height) {
		// Replaces the clip outright, unlike clip and clipRect, which narrow it.
		graphics.setClip(x, y, width, height);
	}

	@Override
	public void setClip(Shape clip) {
		graphics.setClip(clip);
	}

	@Override
	public void setColor(Color color) {
		graphics.setColor(color);
	}

	@Override
	public void setComposite(Composite composite) {
		graphics.setComposite(composite);
	}

	@Override
	public void setFont(Font font) {
		graphics.setFont(font);
	}

	@Override
	public void setPaint(Paint paint) {
		graphics.setPaint(paint);
	}

	@Override
	public void setPaintMode() {
		// setPaintMode and setXORMode switch the wrapped graphics between overwriting and XOR
		// drawing; the mode persists for all later calls.
		graphics.setPaintMode();
	}

	@Override
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		graphics.setRenderingHint(hintKey, hintValue);
	}

	@Override
	public void setRenderingHints(Map<?, ?> hints) {
		// Replaces all hints, dropping any that the map does not name.
		graphics.setRenderingHints(hints);
	}

	@Override
	public void setStroke(Stroke stroke) {
		graphics.setStroke(stroke);
	}

	@Override
	public void setTransform(AffineTransform tx) {
		// Overwrites the whole transform, including any device transform the wrapped graphics
		// started with; transform() appends to it instead.
		graphics.setTransform(tx);
	}

	@Override
	public void setXORMode(Color color) {
		graphics.setXORMode(color);
	}

	@Override
	public void shear(double shx, double shy) {
		graphics.shear(shx, shy);
	}

	@Override
	public void transform(AffineTransform tx) {
		graphics.transform(tx);
	}

	@Override
	public void translate(double tx, double ty) {
		// Adds a translation to the current transform, so later coordinates are shifted by tx and
		// ty.
		graphics.translate(tx, ty);
	}

	@Override
	public void translate(int x, int y) {
		graphics.translate(x, y);
	}

}
