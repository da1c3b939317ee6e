/*
 * Dialog showing members that failed to import, with a row number, id and failure reason on each
 * row. An export button saves the same list to a text file. The constructor stores the list before
 * initComponents builds the table and buttons, so getTTable1 can read it. The export writes the
 * list in its own order, while the table shows it reversed. Closing the window or pressing the
 * close button disposes the dialog.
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
import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 選擇的聯絡人失敗清單
 *
 */
public class SelectFailedDialog2 extends JDialog {


	private TTable ttable;
	private JButton  button = new JButton( "關閉" );
	private JButton  btnExport = new JButton( "匯出失敗清單" );
	private JLabel label = new JLabel( "匯入失敗清單列表", JLabel.CENTER );
	private Color evenColor = new Color( 128, 191, 255 );
	private List  memList;
    
    public SelectFailedDialog2( Dialog owner, List mem ) {
    	super( owner );
    	// mem must be non-null and hold only Member objects, because both the table and the export
    	// cast each element.
    	this.memList = mem;
        initComponents();
    }



	private void initComponents(){

		JPanel pal_main = new JPanel( new BorderLayout() );

		pal_main.add( label, BorderLayout.NORTH);

		pal_main.add( getTTable1(), BorderLayout.CENTER );

		JPanel  bPal = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		bPal.add(button);
		bPal.add(btnExport);

		btnExport.addActionListener( new AbstractAction() {
		    public void actionPerformed( ActionEvent e ) {
	            JFileChooser chooser = new JFileChooser();
                int returnVal = chooser.showSaveDialog( SelectFailedDialog2.this );
                // Cancelling or closing the chooser changes nothing; a file is written only after
                // an approved choice.
                if ( returnVal == JFileChooser.APPROVE_OPTION ) {
                    if ( chooser.getSelectedFile() != null ) {
                    	boolean importedFlag = true;
                    	String filePath = chooser.getSelectedFile().toString();
                    	// The .txt suffix is added unless the chosen name already ends with it in
                    	// any letter case.
                    	String s_ExtName = ".txt";
                        if ( !filePath.toLowerCase().endsWith( s_ExtName ) ) {
                        	filePath += s_ExtName;
                        }

                        StringBuffer sb = new StringBuffer();
                        File f = new File( filePath );
                        PrintWriter out = null;
                        try {
                            out = new PrintWriter( f );
                            
                            // Each line is "id,name,reason" with every field trimmed. A null field
                            // makes trim throw, and the catch turns that into the failure message,
                            // leaving the lines already written in the file.
                            for ( int i = 0; i < memList.size(); i++ ) {
                                Member obj = (Member) memList.get( i );
                                sb.append(obj.id.trim() );
                                sb.append(",");
                                sb.append(obj.name.trim());
                                sb.append(",");
                                sb.append(obj.result_msg.trim());
                                out.println( sb );
                                sb.delete( 0, sb.length() );
                            }

                        } catch (Exception e2) {
                        	importedFlag = false;
                        	e2.printStackTrace();

                        } finally {
                        	// The writer is closed on both success and failure, so the file is
                        	// released either way.
                        	if ( out != null ) {
                            	out.close();
                            }
                        }
                        

                        // importedFlag stays true only if opening the file and writing every line
                        // finished without an exception.
                        if ( importedFlag ) {
                        	JOptionPane.showMessageDialog( SelectFailedDialog2.this, "已匯出");
                        } else {
                            JOptionPane.showMessageDialog( SelectFailedDialog2.this, "匯出失敗", "Message", JOptionPane.INFORMATION_MESSAGE );
                        }

                    }
                }


		    }
		});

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



		// The width of 350 matches the sum of the three column widths set in getTTable1 (30 + 70 +
		// 250).
		setSize( 350, 300 );
		setWindowLocation();

	}

	private void setWindowLocation() {
		Dimension scSize = Toolkit.getDefaultToolkit().getScreenSize();
		int x = ( scSize.width - getWidth() ) / 2;
		int y = ( scSize.height - getHeight() ) / 2;
		setLocation( x, y );
	}

	public static void main(String[] args) {

    }

	private JComponent getTTable1() {

        ttable = new TTable();
        ttable.addColumn("No.");
        ttable.addColumn("統一編號");
        ttable.addColumn("失敗原因");

        // set column size
        ttable.setColumnWidth(0, 30);
        ttable.setColumnWidth(1, 70);
        ttable.setColumnWidth(2, 250);

        // set even row color
        ttable.setEvenColor( evenColor );

        if ( memList.size() > 0 ) {
        	int rowNo = 1;
            // rowNo counts up from 1 while i walks the list backward. For a list [A, B, C] the
            // table shows 1 C, 2 B, 3 A, whereas the exported file lists A, B, C.
            for (int i = memList.size()-1; i >= 0 ; i-- ) {
                Vector tmpRow = new Vector();
                tmpRow.add(rowNo++);
                tmpRow.add((( Member ) memList.get( i )).id );
                tmpRow.add((( Member ) memList.get( i )).result_msg );

                ttable.addRow( tmpRow );
            }

        }

        return ttable;


	}


}
