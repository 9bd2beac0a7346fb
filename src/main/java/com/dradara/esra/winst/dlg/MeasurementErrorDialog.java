package com.dradara.esra.winst.dlg;

import com.dradara.esra.service.measurement.data.ErrorMessageContainer;
import com.dradara.esra.winst.WinstContext;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

/**
 * Panel in einem eigenen Fenster, das die während einer Messung auftretenden
 * Fehlermeldungen in einer Liste sammelt und zu der markierten Meldung den
 * Stack-Trace als Detail anzeigt. Beim Schließen wird das Fenster nur
 * minimiert.
 */
public class MeasurementErrorDialog extends javax.swing.JPanel {

	/**
	 * WINST-Settings, in denen die Sichtbarkeit der Details und die Größe
	 * des Dialogs gespeichert werden.
	 */
	private Settings settings;

	/**
	 * Enthält die Stacktraces für die Fehlermeldungen, den Index
	 * anbelangend, unter dem sie in der errorsList abgespeichert sind.
	 */
	private Vector details = new Vector();

	/**
	 * Eigenes Fenster, in dem dieses Panel angezeigt wird.
	 */
	private JFrame parent;

	/**
	 * Stellt Zeitstempel für jeden hinzugefügten Fehler zusammen der Form
	 * 13:45:56.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Erzeugt den Dialog mit dem Standardtitel und zeigt ihn an.
	 * 
	 * @param p die Komponente, relativ zu der das Dialogfenster angezeigt wird
	 */
	public MeasurementErrorDialog(Component p) {
		this(p, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
				.getString("Measurement_error"));
	}

	/**
	 * Erzeugt den Dialog und zeigt ihn an. Sichtbarkeit der Details und
	 * Größe des Fensters werden aus den Settings übernommen.
	 * 
	 * @param p die Komponente, relativ zu der das Dialogfenster angezeigt wird
	 * @param dialogTitle Titel des Dialogs
	 */
	public MeasurementErrorDialog(Component p, String dialogTitle) {
		this.parent = new JFrame();
		// Closing the window never disposes it. The listener below only minimizes it, so the frame
		// and its collected messages survive until destroy().
		this.parent.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		//Resize the icon of the form depending of resolution
		parent.setIconImage(
			//Load icon
			ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/DradaRa16.gif"))).getImage());

		initComponents();

		// The close box only minimizes the window; it does not hide it. That way the collected
		// messages stay in the taskbar.
		this.parent.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				MeasurementErrorDialog.this.parent.setExtendedState(JFrame.ICONIFIED);
			}

		});

		// Escape behaves like the close box and the OK button, so every way out of the window only
		// minimizes it.
		this.parent.getRootPane().registerKeyboardAction(
			new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					MeasurementErrorDialog.this.parent.setExtendedState(
						JFrame.ICONIFIED);
				}

			},
			"command",
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		boolean isDetailsVisible;
		Dimension dim;
		settings = new Settings("MeasurementErrors");

		// On first use no size is stored, so dim is null and the packed preferred size below is
		// kept.
		isDetailsVisible = settings.getUserAndMachineSpecificValue("MeasurementErrorsDetailsVisibility", false);
		dim = (Dimension) settings.getUserAndMachineSpecificValue("MeasurementErrorsDialogSize",
				(Object) null);

		// The button label points toward the action it performs. It reads "Details >>" while the
		// details are hidden and "<< Details" while they are shown.
		detailsButton.setText(
			!isDetailsVisible
				? KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
						.getString("Details") + " >>"
				: "<< "
					+ KBResourceBundle
							.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
							.getString("Details"));

		detailsPanel.setVisible(isDetailsVisible);

		this.errorsList.setModel(new DefaultListModel());
		this.errorsList.setCellRenderer(new ErrorListCellRenderer());

		// The base size of 300 x 100 is scaled to the screen resolution. It fixes the list's
		// starting size, which the later pack and toggle calls measure against.
		jScrollPane1.setPreferredSize(
			new Dimension(
				ResolutionHandler.calcSizeForResolution(300),
				ResolutionHandler.calcSizeForResolution(100)));
		jScrollPane1.setSize(jScrollPane1.getPreferredSize());
		measurementErrorsPanel.setSize(measurementErrorsPanel.getPreferredSize());

		this.parent.getContentPane().add(this);
		this.parent.setTitle(dialogTitle);
		// Start from the preferred size, then let a size stored by destroy() override it.
		this.parent.setSize(parent.getPreferredSize());
		if (dim != null) {
			this.parent.setSize(dim);
		}

		// Position the window before showing it, so it does not appear at the origin first.
		this.parent.setLocationRelativeTo(p);
		this.parent.setVisible(true);
	}

	/**
	 * Erzeugt die Komponenten des Dialogs und ordnet sie an.
	 */
	private void initComponents() {
		measurementErrorsPanel = new JPanel();
		errorsLabel = new JLabel();
		jScrollPane1 = new JScrollPane();
		errorsList = new JList();
		detailsPanel = new JPanel();
		detailsLabel = new JLabel();
		jScrollPane2 = new JScrollPane();
		detailsTextArea = new JTextArea();
		buttonsPanel = new JPanel();
		okButton = new JButton();
		detailsButton = new JButton();

		setLayout(new GridBagLayout());

		measurementErrorsPanel.setLayout(new GridBagLayout());

		errorsLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Errors"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		measurementErrorsPanel.add(errorsLabel, gridBagConstraints);

		errorsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With single selection, showSelectedDetails only ever has to map one index to one entry
		// of details.
		errorsList.setVisibleRowCount(5);
		errorsList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				MeasurementErrorDialog.this.showSelectedDetails(evt);
			}
		});

		jScrollPane1.setViewportView(errorsList);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		measurementErrorsPanel.add(jScrollPane1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		// The errors panel sits in row 0 and the details panel in row 1, both with weighty 1.0.
		// While both are visible they share any extra height.
		add(measurementErrorsPanel, gridBagConstraints);

		detailsPanel.setLayout(new GridBagLayout());

		detailsLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Details"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		detailsPanel.add(detailsLabel, gridBagConstraints);

		detailsTextArea.setEditable(false);
		// The 14 rows set the preferred height that toggleDetails uses the first time the details
		// are shown.
		detailsTextArea.setRows(14);
		jScrollPane2.setViewportView(detailsTextArea);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		detailsPanel.add(jScrollPane2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(detailsPanel, gridBagConstraints);

		buttonsPanel.setLayout(new GridBagLayout());

		okButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MeasurementErrorDialog.this.onOkClicked(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		buttonsPanel.add(okButton, gridBagConstraints);

		detailsButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Details"));
		detailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				MeasurementErrorDialog.this.toggleDetails(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		buttonsPanel.add(detailsButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(buttonsPanel, gridBagConstraints);

	}

	/**
	 * Minimiert das Fenster, wenn der Knopf "OK" gedrückt wird.
	 * 
	 * @param evt Ereignis, das den Aufruf der Methode ausgelöst hat
	 */
	private void onOkClicked(ActionEvent evt) {
		this.parent.setExtendedState(JFrame.ICONIFIED);
	}

	/**
	 * Blendet das Detailpanel ein bzw. aus, wenn der Knopf "Details"
	 * gedrückt wird. Die Beschriftung des Knopfes wird je nach Sichtbarkeit
	 * der Details auf <code>&lt;&lt; Details</code> bzw.
	 * <code>Details &gt;&gt;</code> gesetzt und das Fenster neu gepackt,
	 * wobei die Breite der Fehlerliste erhalten bleibt.
	 * 
	 * @param evt Ereignis, das den Aufruf der Methode ausgelöst hat
	 */
	private void toggleDetails(ActionEvent evt) {
		// Reuse the details height from an earlier display so that hiding and showing again does
		// not snap back to the preferred height. A height of 0 means the panel was never laid out,
		// so the preferred height is used instead.
		int height = 0;

		if (!this.detailsPanel.isVisible() && detailsPanel.getSize().height != 0) {
			height = this.detailsPanel.getSize().height;
		}
		else {
			height = this.detailsPanel.getPreferredSize().height;
		}

		// The details panel takes the width of the errors panel, so the two stay aligned after
		// pack().
		detailsPanel.setSize(measurementErrorsPanel.getSize().width, height);
		this.detailsPanel.setPreferredSize(this.detailsPanel.getSize());

		this.detailsPanel.setVisible(!this.detailsPanel.isVisible());
		this.detailsButton.setText(
			!this.detailsPanel.isVisible()
				? KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
						.getString("Details") + " >>"
				: "<< "
					+ KBResourceBundle
							.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
							.getString("Details"));

		// Pin the current sizes as preferred sizes before pack(). Otherwise pack() would undo a
		// width the user set by resizing the window.
		jScrollPane1.setPreferredSize(jScrollPane1.getSize());
		jScrollPane2.setPreferredSize(
			new Dimension(jScrollPane1.getSize().width, jScrollPane2.getPreferredSize().height));
		measurementErrorsPanel.setPreferredSize(measurementErrorsPanel.getSize());

		this.parent.pack();
	}

	/**
	 * Zeigt den Stacktrace zu der in der JList markierten Meldung an. Hat die
	 * Meldung keinen Stacktrace, werden sichtbare Details ausgeblendet und
	 * der Knopf "Details" deaktiviert.
	 * 
	 * @param evt Ereignis, das den Aufruf der Methode ausgelöst hat
	 */
	private void showSelectedDetails(ListSelectionEvent evt) {
		// The index is -1 when the selection is cleared, for example by removeAllElements in
		// destroy().
		int index = this.errorsList.getSelectedIndex();

		// The list entry is added before its detail. An index can therefore briefly have no entry
		// in details and is skipped.
		if (index >= 0 && index < this.details.size()) {
			// An empty string marks a message without a stack trace. Only when such a message is
			// selected while the details are visible are the details hidden and the button
			// disabled.
			if (!"".equals(this.details.get(index)) || !this.detailsPanel.isVisible()) {
				this.detailsButton.setEnabled(true);
			}
			else {
				// toggleDetails accepts null here because it never reads its event.
				this.toggleDetails(null);
				this.detailsButton.setEnabled(false);
			}

			this.detailsTextArea.setText((String) this.details.get(index));
		}
	}

	/**
	 * Fügt die Meldung der Ausnahme samt Stacktrace dem Dialog hinzu.
	 * 
	 * @param e die aufgetretene Ausnahme
	 */
	public void showException(Exception e) {
		// If getMessage() returns null, string concatenation in addMessage shows the text "null"
		// after the time stamp.
		this.addMessage(e.getMessage(), e);
	}

	/**
	 * Fügt je nach Lizenzlevel die erweiterte oder die einfache
	 * Fehlermeldung dem Dialog hinzu.
	 * 
	 * @param message die in der Messung abgespeicherte Fehlermeldung
	 * @param e die aufgetretene Ausnahme
	 */
	public void showErrorMessage(ErrorMessageContainer message, Exception e) {
		// Levels 4 and 8 get the advanced text. Every other level, including unknown ones, gets
		// the simple text.
		int level = LicenseManager.getInstance().getPluginLevel(
			24,
			WinstContext.getLicenseContext());

		switch (level) {
			case 4 :
			case 8 :
				this.addMessage(message.getAdvanced(), e);
				break;

			default :
				this.addMessage(message.getSimple(), e);
				break;
		}
	}

	/**
	 * Protokolliert die Meldung, fügt sie mit Zeitstempel der Liste hinzu,
	 * speichert den Stacktrace als Detail und bringt das Fenster nach vorne.
	 * Außerhalb des Event-Dispatch-Threads geschieht das über
	 * <code>SwingUtilities.invokeLater</code>.
	 * 
	 * @param message die Fehlermeldung
	 * @param e die aufgetretene Ausnahme, darf <code>null</code> sein
	 */
	public void addMessage(String message, Exception e) {
		LogViewTransmitter
			.create()
			.println(
				16,
				message);

		// Swing components may only be changed on the event dispatch thread. Both branches must
		// stay identical so that list index i always matches details index i.
		if (SwingUtilities.isEventDispatchThread()) {
			// The time stamp is taken when the entry is added. In the invokeLater branch that can
			// be later than the call, e.g. 13:45:57 for an error raised at 13:45:56.
			final String msg = this.sdf.format(new Date()) + ": " + message;
			((DefaultListModel) this.errorsList.getModel()).addElement(msg);
			// An empty string rather than null marks "no stack trace". showSelectedDetails tests
			// for it.
			String stackTrace = "";

			if (e != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				stackTrace = sw.toString();
			}

			this.details.add(stackTrace);

			// Only the first message is selected automatically. Later messages leave the user's
			// selection alone.
			if (this.details.size() == 1) {
				this.errorsList.setSelectedIndex(0);
			}

			// Restore from the minimized state first; toFront alone would not bring an iconified
			// frame back.
			this.parent.setExtendedState(JFrame.NORMAL);
			this.parent.setVisible(true);
			this.parent.toFront();
		}
		else {
			Runnable runMe = new Runnable() {
				public void run() {
					// This runs on the event dispatch thread, so the shared SimpleDateFormat is
					// only ever used from that one thread.
					String msg = MeasurementErrorDialog.this.sdf.format(new Date()) + ": " + message;
					((DefaultListModel) MeasurementErrorDialog.this.errorsList.getModel()).addElement(msg);
					String stackTrace = "";

					if (e != null) {
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						stackTrace = sw.toString();
					}

					MeasurementErrorDialog.this.details.add(stackTrace);

					if (MeasurementErrorDialog.this.details.size() == 1) {
						MeasurementErrorDialog.this.errorsList.setSelectedIndex(0);
					}

					MeasurementErrorDialog.this.parent.setExtendedState(JFrame.NORMAL);
					MeasurementErrorDialog.this.parent.setVisible(true);
					MeasurementErrorDialog.this.parent.toFront();
				}
			};

			SwingUtilities.invokeLater(runMe);
		}
	}

	/**
	 * Leert Fehlerliste und Details, speichert Sichtbarkeit der Details und
	 * Fenstergröße in den Settings und schließt das Fenster.
	 */
	public void destroy() {
		// Clearing both the list and details keeps their indexes in step.
		this.details.clear();
		((DefaultListModel) this.errorsList.getModel()).removeAllElements();

		try {
			// The range 0 to the document length covers the whole text.
			this.detailsTextArea.getDocument().remove(0, this.detailsTextArea.getDocument().getLength());
		}
		catch (BadLocationException e) {
		}

		//Aktuellen Zustand merken
		this.settings.setUserAndMachineSpecificValue(
			"MeasurementErrorsDetailsVisibility",
			this.detailsPanel.isVisible());
		// The size is read before dispose(). Once parent is set to null, this dialog cannot show
		// messages again.
		this.settings.setUserAndMachineSpecificValue(
			"MeasurementErrorsDialogSize",
			this.parent.getSize());

		this.parent.setVisible(false);
		this.parent.dispose();
		this.parent = null;
	}

	private JPanel buttonsPanel;
	private JButton detailsButton;
	private JLabel detailsLabel;
	private JPanel detailsPanel;
	private JTextArea detailsTextArea;
	private JLabel errorsLabel;
	private JList errorsList;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JPanel measurementErrorsPanel;
	private JButton okButton;

	/**
	 * Ein <code>ListCellRenderer</code>, der die Einträge der Fehlerliste
	 * als <code>JLabel</code> darstellt.
	 */
	class ErrorListCellRenderer extends JLabel implements ListCellRenderer {

		/**
		 * Setzt den Text des Eintrags und übernimmt Farben, Schrift und
		 * Aktivierung von der Liste.
		 * 
		 * @param list die Liste
		 * @param value der Wert des Eintrags
		 * @param index der Index des Eintrags
		 * @param isSelected gibt an, ob der Eintrag markiert ist
		 * @param cellHasFocus gibt an, ob der Eintrag den Fokus hat
		 * @return diese Komponente
		 */
		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			// Entries are the time-stamped strings built in addMessage.
			String s = value.toString();
			setText(s);

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			setEnabled(list.isEnabled());
			setFont(list.getFont());
			// A JLabel paints no background unless it is opaque, so without this the selection
			// color would not show.
			setOpaque(true);

			return this;
		}

	}

}
