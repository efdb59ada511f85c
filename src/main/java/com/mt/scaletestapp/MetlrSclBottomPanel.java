/*
 * Shows timestamped error messages in a read-only text area that scrolls, with a Clear button
 * beside the heading. The Clear button sends its clicks to the parent frame's ActionListener; this
 * panel has no clearing code of its own. Each ReportError call adds one line, prefixed with the
 * current time in the default locale's long time format, which the application entry sets to
 * en-US.
 */
package com.mt.scaletestapp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

@SuppressWarnings("serial")
public class MetlrSclBottomPanel extends JPanel {
    /**
     * Must be set before addComponents, because the Clear button registers it as its listener
     * there.
     */
    MetlrSclMainFrm parent;

    JTextArea reportedErrors;
    JButton btnClearReportArea;

    public void addComponents() {
        setLayout( new GridBagLayout() );
        GridBagConstraints gbConst = new GridBagConstraints();

        gbConst.fill = GridBagConstraints.BOTH;
        gbConst.anchor = GridBagConstraints.FIRST_LINE_START;
        gbConst.insets = new Insets(1, 3 , 0, 0);
        gbConst.weightx = 1.0;
        // The heading row gets a weight of 0.1 and the text area row 0.9, so almost all extra
        // height goes to the area.
        gbConst.weighty = 0.1; // 1/10
        gbConst.gridx = 0;
        gbConst.gridy = 0;
        add( new JLabel("<html><i>Reported errors</i></html>"), gbConst );

        gbConst.fill = GridBagConstraints.NONE;
        gbConst.anchor = GridBagConstraints.FIRST_LINE_END;
        gbConst.insets = new Insets(3, 3 , 0, 3);
        gbConst.gridwidth = 1;
        gbConst.gridx = 1;
        gbConst.gridy = 0;
        btnClearReportArea = new JButton( "Clear" );
        btnClearReportArea.setPreferredSize( new Dimension( 120, 25 ) );
        btnClearReportArea.addActionListener( parent );
        add( btnClearReportArea, gbConst );

        gbConst.anchor = GridBagConstraints.FIRST_LINE_START;
        gbConst.fill = GridBagConstraints.BOTH;
        gbConst.insets = new Insets(2, 3 , 3, 3);
        // The area spans both columns, under the heading and the Clear button.
        gbConst.gridwidth = 2;
        gbConst.weighty = 0.9;
        gbConst.gridx = 0;
        gbConst.gridy = 1;
        reportedErrors = new JTextArea( 3, 20 );
        reportedErrors.setEditable( false );
        // Lines are not wrapped, so a long message makes the area wider and the horizontal scroll
        // bar appears.
        reportedErrors.setLineWrap( false );
        final JScrollPane scrollPane = new JScrollPane( reportedErrors, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        reportedErrors.setText( "" );
        add( scrollPane, gbConst );
    }

    public MetlrSclBottomPanel( MetlrSclMainFrm parent ) {
        this.parent = parent;
        setBorder( new EtchedBorder() );
        addComponents();
    }
    /**
     * Only the text area is toggled; the Clear button keeps its state.
     */
    public void SetInitialEnableState() {
        reportedErrors.setEnabled( true );
    }
    public void ReportError( final String errorText ) {
        // The first message gets no leading newline, so the area does not start with an empty
        // line; two calls give "[time] first" and then "[time] second" on the next line. Each call
        // rereads and replaces the whole text, so its cost grows with the log length.
        if( reportedErrors.getText().length() > 0 ) {
            reportedErrors.setText( reportedErrors.getText() + "\n[" +
                                    DateFormat.getTimeInstance( DateFormat.LONG ).format( Calendar.getInstance().getTime() ) +
                                    "] " +
                                    errorText );
        } else {
            reportedErrors.setText( "[" + DateFormat.getTimeInstance( DateFormat.LONG ).format( Calendar.getInstance().getTime() ) + 
                                    "] " +
                                    errorText
                                    );
        }
    }
}
