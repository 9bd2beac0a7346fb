/*
 * Shows the comment text of a simulator XML file in a single label, reading it lazily the first
 * time the panel is about to be displayed. readComment unmarshals the file into XMLData through
 * JAXB and caches the text, and beforeDisplay copies the cached text into the label.
 */
package com.dradara.esra.winst.simulator;

import com.dradara.esra.comm.ui.AbstractPropertiesPanel;
import com.dradara.esra.winst.simulator.jaxb.XMLData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.FileInputStream;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class SimulatorPropertiesPanel extends AbstractPropertiesPanel {

    private String filePath;
    private String comment = "";
    /**
     * Set before the read is tried, so a file that fails to parse is never read again and the
     * label stays empty.
     */
    private boolean alreadyRead = false;

    public SimulatorPropertiesPanel(String filePath) {
        this.filePath = filePath;
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        jPanel1 = new JPanel();

        setLayout(new GridBagLayout());

        // Placeholder text, replaced on each beforeDisplay call.
        jLabel1.setText("jLabel1");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        add(jLabel1, gridBagConstraints);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
        );

        // The empty panel below the label takes all spare space through its weights, which keeps
        // the label at the top-left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);
    }

    public void beforeDisplay() {
        readComment();
        jLabel1.setText(comment);
    }

    /**
     * synchronized together with alreadyRead so concurrent first calls read the file at most once.
     */
    private synchronized void readComment() {
        if (!alreadyRead) {
            alreadyRead = true;
            try {
                JAXBContext jaxbCtx = JAXBContext.newInstance(XMLData.class.getPackage().getName());
                Unmarshaller unmarshaller = jaxbCtx.createUnmarshaller();
                XMLStreamReader xsr;
                // Any failure here, a missing file or bad XML alike, is swallowed by the Throwable
                // catch, leaving the comment empty.
                xsr = XMLInputFactory.newInstance().createXMLStreamReader(new FileInputStream(filePath));
                XMLData xmlData = unmarshaller.unmarshal(xsr, XMLData.class).getValue();
                // A missing comment element becomes the empty string, which skips the HTML
                // wrapping.
                comment = xmlData.getComment()==null?"":xmlData.getComment();
                if(comment.length()>0){
                    // Replaces each literal backslash-n pair, not a newline character, with <br>;
                    // the html wrapper makes the JLabel render the breaks, so a\nb shows as two
                    // lines.
                    comment="<html>"+comment.replace("\\n","<br>")+"</html>";
                }
            } catch (Throwable e) {
            }
        }
    }

    private JLabel jLabel1;
    private JPanel jPanel1;
}
