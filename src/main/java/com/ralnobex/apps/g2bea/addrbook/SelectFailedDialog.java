/*
 * Dialog that lists the ids of members that failed to import. The constructor stores the member
 * list, then initComponents builds a one-column table from it and adds a close button and a window
 * listener. It then sizes the window to 200 by 300 and centers it on screen. Both the button and
 * the window's close box dispose the dialog.
 */
package com.ralnobex.apps.g2bea.addrbook;

import com.ralnobex.apps.g2bea.modules.MsgGroup.Types.Member;
import com.ralnobex.gui.component.table.TTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 選擇的聯絡人失敗清單
 *
 */
public class SelectFailedDialog extends JDialog {

	private TTable ttable;
	private JButton  button = new JButton( "關閉" );
	private JLabel label = new JLabel( "匯入失敗清單", JLabel.CENTER );
	private Color evenColor = new Color( 128, 191, 255 );
	private List  memList;
    
    public SelectFailedDialog( Dialog owner, List mem ) {
    	super( owner );
    	// memList must be set before initComponents runs, because getTTable1 reads it. It must be
    	// non-null and hold only Member objects, since each element is cast when rows are added.
    	this.memList = mem;
        initComponents();
    }



	private void initComponents(){

		JPanel pal_main = new JPanel( new BorderLayout() );

		pal_main.add( label, BorderLayout.NORTH);

		pal_main.add( getTTable1(), BorderLayout.CENTER );

		JPanel  bPal = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		bPal.add(button);

		button.addActionListener( new AbstractAction() {
		    public void actionPerformed( ActionEvent e ) {
		    	dispose();
		    }
		});


		pal_main.add( bPal, BorderLayout.SOUTH );




		setContentPane( pal_main );
		setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
		addWindowListener( new WindowAdapter() {
		    public void windowClosing( WindowEvent we ) {
		        dispose();
		    }
		});



		setSize( 200, 300 );
		setWindowLocation();

	}

	private void setWindowLocation() {
		Dimension scSize = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920 by 1080 screen, the 200 by 300 dialog lands at x = 860, y = 390.
		int x = ( scSize.width - getWidth() ) / 2;
		int y = ( scSize.height - getHeight() ) / 2;
		setLocation( x, y );
	}

	public static void main(String[] args) {

    }

	private JComponent getTTable1() {

        ttable = new TTable();

        ttable.addColumn("統一編號");

        // set column size
        ttable.setColumnWidth(0, 130);

        // set even row color
        ttable.setEvenColor( evenColor );

        if ( memList.size() > 0 ) {
            // Rows are added from the last list element to the first, so the table shows the list
            // in reverse order.
            for (int i = memList.size()-1; i >= 0 ; i-- ) {
                Vector tmpRow = new Vector();
                Member obj = ( Member ) memList.get( i );
                tmpRow.add(obj.id );

                ttable.addRow( tmpRow );
            }

        }

        return ttable;


	}


}
