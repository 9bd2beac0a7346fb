/*
 * Shows a clock time as centred text in a white panel, formatting each Date given to setTime with
 * the shared clock format at a zero UTC offset, and greys the label while setBusy(true) is in
 * effect.
 */
package com.dradara.esra.winst.rtc;

import com.dradara.brick.framework.options.TimeFormatTransmitter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DigitalClockPanel extends JPanel implements RTCClockListener
{
  private JLabel label;
  private SimpleDateFormat dateFormatter;

  DigitalClockPanel()
  {
    super(new BorderLayout());
    dateFormatter = new SimpleDateFormat(TimeFormatTransmitter.CLOCK_FORMAT);

    // A fixed zero-offset zone makes the text independent of the local zone and daylight saving.
    dateFormatter.setTimeZone(new SimpleTimeZone(0, "GLOBAL TIME"));
    label = new JLabel("---------- --:--:--", JLabel.CENTER);
    add(label, BorderLayout.CENTER);
    setBackground(Color.white);
    addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentResized(ComponentEvent e)
      {
        // The font size is the smaller of width/15 and height/2, so the text fits both ways; a
        // 450x40 panel gives 30 and 20, so 20 is used.
        float hfSize = (float) (getWidth() / 15.0);
        float vfSize = (float) (getHeight() / 2.0);
        label.setFont(label.getFont().deriveFont((vfSize < hfSize) ? vfSize : hfSize));
      }
    });
  }

  @Override
  public void setTime(Date time)
  {
    label.setText(dateFormatter.format(time));
  }

  @Override
  public void setBusy(boolean state)
  {
    label.setEnabled(!state);
  }

  @Override
  public boolean isBusy()
  {
    return label.isEnabled();
  }
}
