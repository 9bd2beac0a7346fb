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

	private final Graphics2D graphics;

	/**
	 * @param graphics the graphics of the screenshot image
	 */
	public ScreenshotGraphics(Graphics2D graphics) {
		this.graphics = graphics;
	}

	@Override
	public void addRenderingHints(Map<?, ?> p0) {
		graphics.addRenderingHints(p0);
	}

	@Override
	public void clearRect(int p0, int p1, int p2, int p3) {
		graphics.clearRect(p0, p1, p2, p3);
	}

	@Override
	public void clip(Shape p0) {
		graphics.clip(p0);
	}

	@Override
	public void clipRect(int p0, int p1, int p2, int p3) {
		graphics.clipRect(p0, p1, p2, p3);
	}

	@Override
	public void copyArea(int p0, int p1, int p2, int p3, int p4, int p5) {
		graphics.copyArea(p0, p1, p2, p3, p4, p5);
	}

	@Override
	public Graphics create() {
		return new ScreenshotGraphics((Graphics2D) graphics.create());
	}

	@Override
	public void dispose() {
		graphics.dispose();
	}

	@Override
	public void draw(Shape p0) {
		graphics.draw(p0);
	}

	@Override
	public void drawArc(int p0, int p1, int p2, int p3, int p4, int p5) {
		graphics.drawArc(p0, p1, p2, p3, p4, p5);
	}

	@Override
	public void drawGlyphVector(GlyphVector p0, float p1, float p2) {
		graphics.drawGlyphVector(p0, p1, p2);
	}

	@Override
	public boolean drawImage(Image p0, AffineTransform p1, ImageObserver p2) {
		return graphics.drawImage(p0, p1, p2);
	}

	@Override
	public boolean drawImage(Image p0, int p1, int p2, Color p3, ImageObserver p4) {
		return graphics.drawImage(p0, p1, p2, p3, p4);
	}

	@Override
	public boolean drawImage(Image p0, int p1, int p2, int p3, int p4, Color p5, ImageObserver p6) {
		return graphics.drawImage(p0, p1, p2, p3, p4, p5, p6);
	}

	@Override
	public boolean drawImage(Image p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, Color p9, ImageObserver p10) {
		return graphics.drawImage(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
	}

	@Override
	public boolean drawImage(Image p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, ImageObserver p9) {
		return graphics.drawImage(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
	}

	@Override
	public boolean drawImage(Image p0, int p1, int p2, int p3, int p4, ImageObserver p5) {
		return graphics.drawImage(p0, p1, p2, p3, p4, p5);
	}

	@Override
	public boolean drawImage(Image p0, int p1, int p2, ImageObserver p3) {
		return graphics.drawImage(p0, p1, p2, p3);
	}

	@Override
	public void drawImage(BufferedImage p0, BufferedImageOp p1, int p2, int p3) {
		graphics.drawImage(p0, p1, p2, p3);
	}

	@Override
	public void drawLine(int p0, int p1, int p2, int p3) {
		graphics.drawLine(p0, p1, p2, p3);
	}

	@Override
	public void drawOval(int p0, int p1, int p2, int p3) {
		graphics.drawOval(p0, p1, p2, p3);
	}

	@Override
	public void drawPolygon(int[] p0, int[] p1, int p2) {
		graphics.drawPolygon(p0, p1, p2);
	}

	@Override
	public void drawPolyline(int[] p0, int[] p1, int p2) {
		graphics.drawPolyline(p0, p1, p2);
	}

	@Override
	public void drawRenderableImage(RenderableImage p0, AffineTransform p1) {
		graphics.drawRenderableImage(p0, p1);
	}

	@Override
	public void drawRenderedImage(RenderedImage p0, AffineTransform p1) {
		graphics.drawRenderedImage(p0, p1);
	}

	@Override
	public void drawRoundRect(int p0, int p1, int p2, int p3, int p4, int p5) {
		graphics.drawRoundRect(p0, p1, p2, p3, p4, p5);
	}

	@Override
	public void drawString(String p0, float p1, float p2) {
		graphics.drawString(p0, p1, p2);
	}

	@Override
	public void drawString(String p0, int p1, int p2) {
		graphics.drawString(p0, p1, p2);
	}

	@Override
	public void drawString(AttributedCharacterIterator p0, float p1, float p2) {
		graphics.drawString(p0, p1, p2);
	}

	@Override
	public void drawString(AttributedCharacterIterator p0, int p1, int p2) {
		graphics.drawString(p0, p1, p2);
	}

	@Override
	public void fill(Shape p0) {
		graphics.fill(p0);
	}

	@Override
	public void fillArc(int p0, int p1, int p2, int p3, int p4, int p5) {
		graphics.fillArc(p0, p1, p2, p3, p4, p5);
	}

	@Override
	public void fillOval(int p0, int p1, int p2, int p3) {
		graphics.fillOval(p0, p1, p2, p3);
	}

	@Override
	public void fillPolygon(int[] p0, int[] p1, int p2) {
		graphics.fillPolygon(p0, p1, p2);
	}

	@Override
	public void fillRect(int p0, int p1, int p2, int p3) {
		graphics.fillRect(p0, p1, p2, p3);
	}

	@Override
	public void fillRoundRect(int p0, int p1, int p2, int p3, int p4, int p5) {
		graphics.fillRoundRect(p0, p1, p2, p3, p4, p5);
	}

	@Override
	public Color getBackground() {
		return graphics.getBackground();
	}

	@Override
	public Shape getClip() {
		return graphics.getClip();
	}

	@Override
	public Rectangle getClipBounds() {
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
	public FontMetrics getFontMetrics(Font p0) {
		return graphics.getFontMetrics(p0);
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
	public Object getRenderingHint(RenderingHints.Key p0) {
		return graphics.getRenderingHint(p0);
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
		return graphics.getTransform();
	}

	@Override
	public boolean hit(Rectangle p0, Shape p1, boolean p2) {
		return graphics.hit(p0, p1, p2);
	}

	@Override
	public void rotate(double p0, double p1, double p2) {
		graphics.rotate(p0, p1, p2);
	}

	@Override
	public void rotate(double p0) {
		graphics.rotate(p0);
	}

	@Override
	public void scale(double p0, double p1) {
		graphics.scale(p0, p1);
	}

	@Override
	public void setBackground(Color p0) {
		graphics.setBackground(p0);
	}

	@Override
	public void setClip(int p0, int p1, int p2, int p3) {
		graphics.setClip(p0, p1, p2, p3);
	}

	@Override
	public void setClip(Shape p0) {
		graphics.setClip(p0);
	}

	@Override
	public void setColor(Color p0) {
		graphics.setColor(p0);
	}

	@Override
	public void setComposite(Composite p0) {
		graphics.setComposite(p0);
	}

	@Override
	public void setFont(Font p0) {
		graphics.setFont(p0);
	}

	@Override
	public void setPaint(Paint p0) {
		graphics.setPaint(p0);
	}

	@Override
	public void setPaintMode() {
		graphics.setPaintMode();
	}

	@Override
	public void setRenderingHint(RenderingHints.Key p0, Object p1) {
		graphics.setRenderingHint(p0, p1);
	}

	@Override
	public void setRenderingHints(Map<?, ?> p0) {
		graphics.setRenderingHints(p0);
	}

	@Override
	public void setStroke(Stroke p0) {
		graphics.setStroke(p0);
	}

	@Override
	public void setTransform(AffineTransform p0) {
		graphics.setTransform(p0);
	}

	@Override
	public void setXORMode(Color p0) {
		graphics.setXORMode(p0);
	}

	@Override
	public void shear(double p0, double p1) {
		graphics.shear(p0, p1);
	}

	@Override
	public void transform(AffineTransform p0) {
		graphics.transform(p0);
	}

	@Override
	public void translate(double p0, double p1) {
		graphics.translate(p0, p1);
	}

	@Override
	public void translate(int p0, int p1) {
		graphics.translate(p0, p1);
	}

}
