/*
 * A Swing panel for editing which profiles belong to one user group. It shows two lists: the
 * group's current profiles and the remaining available profiles. It also offers a combo box for
 * the group's window layout. startup fills both lists, the combo box and a profile-id-to-directory
 * map from result sets passed in as parameters. Double-clicks, the arrow buttons and Ctrl-clicks
 * move entries between the two list models. Selection and hover are kept in the panel's own lists,
 * which the renderers read. prepareFlowControlEventParameter then turns the group list, the
 * ancestors found through the directory map and the chosen layout into the id list handed on under
 * "GroupProfileArrayList".
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xsql.XResultSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Listens to itself for double-clicks on both lists and for the two arrow buttons. Anonymous
 * adapters added in jbInit handle single-click selection and hover.
 */
public class GroupProfile extends TPanel implements MouseListener, ActionListener
{
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    /**
     * Entries in both models have the form "id:shortName:name". The id part is what gets
     * submitted, and only the name part is displayed.
     */
    public DefaultListModel groupProfileListModel = new DefaultListModel();
    public DefaultListModel profileListModel = new DefaultListModel();
    JList groupProfileList = new JList(groupProfileListModel);
    JList profileList = new JList(profileListModel);
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    public JButton btnLeft = new JButton();
    public JButton btnRight = new JButton();
    public JButton btnApply = new JButton();
    public JButton btnCancel = new JButton();
    /**
     * Taken from the "SelectedGroupId" parameter in startup. It must be set before any transfer,
     * because the double-click and right-arrow paths compare it with "1".
     */
    String groupId;
    /**
     * The group entries as loaded by startup, excluding WindowManager profiles. It is not changed
     * by later moves.
     */
    ArrayList originalSelectedProfileList = new ArrayList();
    /**
     * Mirrors the contents of profileListModel: entries are added when they move out of the group
     * and removed when they move in.
     */
    ArrayList currentProfileList = new ArrayList();
    JLabel lblGroupName = new JLabel();
    JLabel lblTotalSelectedProfile = new JLabel();
    /**
     * The entry under the mouse in the group list, or null once the mouse leaves.
     * SelectedProfileRenderer paints it with rolloverColor.
     */
    private String rolloverGroupProfile;
    private String rolloverProfile;
    /**
     * The panel's own multi-selection for the group list, kept apart from JList's built-in
     * selection, which the renderers ignore. The right-arrow button moves these entries.
     */
    private ArrayList selectedGroupProfile = new ArrayList();
    private ArrayList selectedProfile = new ArrayList();
    /**
     * Maps each profile id from ProfilesResultSet, including WindowManager ones, to its directory
     * string. appendRelationalProfile relies on it, so it is only meaningful after startup.
     */
    private HashMap profileId2Dir = new HashMap();
    private Color rolloverColor = new Color( 234, 233, 223 );
    private Color selectedColor = new Color( 4, 14, 181 );
    JLabel jLabel5 = new JLabel();
    JComboBox comboLayout = new JComboBox();
    /**
     * Maps each layout name shown in comboLayout to its profile id, so the selected name can be
     * turned back into an id on submit.
     */
    HashMap layoutName2Id = new HashMap();

    public GroupProfile()
    {
        try
        {
            // A failure while building the layout is only printed, so the panel is still created,
            // possibly with missing parts.
            jbInit();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        // The title label's icon is taken from a FrameBuffer over icon_admin.png in the common
        // image folder, under the key "user group".
        FrameBuffer buffer = new FrameBuffer ( SystemShell.getCommonImageFolder() + "icon_admin.png" );
        ImageIcon icon = new ImageIcon ( buffer.getImage ( "user group" ) );
        jLabel1.setIcon ( icon );
    }

    public Object startup ( String groupId ) throws RunTaskException
    {
        // Every collection, model and the combo box is cleared first, so the same panel can be
        // started again for another group without old entries leaking in.
        originalSelectedProfileList.clear();
        currentProfileList.clear();
        groupProfileListModel.removeAllElements();
        profileListModel.removeAllElements();
        selectedGroupProfile.clear();
        selectedProfile.clear();
        layoutName2Id.clear();
        comboLayout.removeAllItems();
        profileId2Dir.clear();

        this.groupId = ( String ) getParameter ( "SelectedGroupId" );
        lblGroupName.setText ( ( String ) getParameter ( "SelectedGroupName" ) );
        XResultSet profilesResultSet = ( XResultSet ) getParameter ( "ProfilesResultSet" );
        XResultSet groupProfileResultSet = ( XResultSet ) getParameter ( "GroupProfileResultSet" );

        String profileId;
        String profileType;
        String profileName;
        String profileDir;
        String shortName;
        String listItem;
        Matcher matcher;
        // Stays null unless the group holds a WindowManager profile whose directory is not "app"
        // or "app.<something>". In that case no combo item is preselected in the second pass.
        String windowLayoutId = null;

        //fill group's profile list
        try
        {
            // The group's rows must be read before the full profile list, because the second pass
            // needs windowLayoutId to preselect the combo and needs the filled group model to skip
            // profiles already in the group.
            while ( groupProfileResultSet.next() )
            {
                profileId = groupProfileResultSet.getString ( 1 );
                profileType = groupProfileResultSet.getString ( 2 );
                profileName = groupProfileResultSet.getString ( 4 );
                profileDir = groupProfileResultSet.getString ( 5 );
                shortName = "";
                // The greedy regex needs at least four dot-separated parts and captures the
                // second-to-last. For example, "a.b.c.d" gives "c" and "a.b.c.d.e" gives "d",
                // while "app.x.y" does not match and leaves shortName empty.
                matcher = Pattern.compile ( "^.+\\..+\\.(.+)\\..+$" ).matcher ( profileDir );
                if ( matcher.matches() )
                {
                    shortName = matcher.group ( 1 );
                }

                // WindowManager profiles never enter the list. One whose directory is exactly
                // "app" or begins with "app." is skipped altogether, and any other one is
                // remembered as the group's layout.
                if ( profileType.equals ( "WindowManager" ) )
                {
                    if ( !profileDir.matches ( "^app(\\..+)?$" ) )
                    {
                        // If several such rows exist, the last one read wins.
                        windowLayoutId = profileId;
                    }
                    continue;
                }

                listItem = profileId + ":" + shortName + ":" + profileName;
                originalSelectedProfileList.add ( listItem );
                groupProfileListModel.addElement ( listItem );
            }
        }
        catch ( Exception e )
        {
            // A failing result set is only printed. The rows read before the failure stay in the
            // model.
            e.printStackTrace();
        }

        //fill profilelist
        try
        {
            while ( profilesResultSet.next() )
            {
                profileId = profilesResultSet.getString ( 1 );
                profileType = profilesResultSet.getString ( 2 );
                profileName = profilesResultSet.getString ( 4 );
                profileDir = profilesResultSet.getString ( 5 );
                // Every profile, including WindowManager ones and ones already in the group, is
                // recorded here before any filtering.
                profileId2Dir.put ( profileId, profileDir );

                if ( profileType.equals ( "WindowManager" ) )
                {
                    if ( !profileDir.matches ( "^app(\\..+)?$" ) )
                    {
                        // Non-"app" WindowManager profiles become layout choices, keyed by name.
                        // If two share a name, the later id overwrites the earlier one in
                        // layoutName2Id.
                        comboLayout.addItem ( profileName );
                        layoutName2Id.put ( profileName, profileId );
                        if ( profileId.equals ( windowLayoutId ) )
                        {
                            comboLayout.setSelectedItem ( profileName );
                        }
                    }
                    continue;
                }

                shortName = "";
                matcher = Pattern.compile ( "^.+\\..+\\.(.+)\\..+$" ).matcher ( profileDir );
                if ( matcher.matches() )
                {
                    shortName = matcher.group ( 1 );
                }
                listItem = profileId + ":" + shortName + ":" + profileName;
                // Entries already in the group are skipped. The string must match exactly, so the
                // same id, short name and name must be built in both passes.
                if ( groupProfileListModel.contains ( listItem ) )
                {
                    continue;
                }
                profileListModel.addElement ( listItem );
                currentProfileList.add ( listItem );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        // The count label always shows the group list's size. transferMember refreshes it after
        // every move.
        lblTotalSelectedProfile.setText ( String.valueOf ( groupProfileListModel.size() ) );
        return ( this );
    }


    /**
     * Builds the outgoing parameters from the current group list, not from the original one. Each
     * entry's id is appended unconditionally, then any profiles whose directories are prefixes of
     * its own are added if absent. Finally the id for the selected layout name is added, which is
     * null if nothing is selected or the combo is empty.
     */
    public Hashtable prepareFlowControlEventParameter ( EventObject event )
    {
        Hashtable hashtable = new Hashtable();
        ArrayList list = new ArrayList();

        String profileId;
        for ( int i = 0; i < groupProfileListModel.size(); i++ )
        {
            // Strips everything from the first colon onward, so "7:core:Main" yields "7".
            profileId = ( ( String ) groupProfileListModel.get ( i ) ).replaceAll ( ":.*$", "" );
            list.add ( profileId );
            appendRelationalProfile ( profileId, list );
        }

        list.add ( layoutName2Id.get ( comboLayout.getSelectedItem() ) );

        hashtable.put ( "GroupId", groupId );
        hashtable.put ( "GroupProfileArrayList", list );
        return hashtable;
    }


    /**
     * Adds every other profile whose directory, used as a regular expression, matches the start of
     * this profile's directory. With "app.a.b.c" as profileDir, an entry with directory "app"
     * qualifies through "^app.*". Because the other directory is used as a pattern, each dot in it
     * matches any character.
     */
    private void appendRelationalProfile ( String profileId, ArrayList list )
    {
        String profileDir = ( String ) profileId2Dir.get ( profileId );
        String _profileDir;
        for ( Iterator i = profileId2Dir.keySet().iterator(); i.hasNext(); )
        {
            String _profileId = ( String ) i.next();
            if ( _profileId.equals ( profileId ) )
            {
                continue;
            }

            _profileDir = profileId2Dir.get ( _profileId ).toString();
            // The other directory is inserted into the pattern unescaped, so it is treated as a
            // regex, not as plain text.
            if ( !profileDir.matches ( "^" + _profileDir + ".*" ) )
            {
                continue;
            }

            if ( !list.contains ( _profileId ) )
            {
                list.add ( _profileId );
            }
        }
    }


    private void jbInit() throws Exception
    {
        // The null layout means every component is placed by the absolute bounds set below.
        setLayout ( null );
        // Each visible text is passed to SystemShell.getText as an English and a Chinese pair.
        jLabel1.setText ( SystemShell.getText ( "Group Profile Management", "群組 Profile 管理" ) );
        jLabel1.setBounds ( new Rectangle ( 0, 0, 275, 50 ) );
        jLabel1.setFont ( new java.awt.Font ( "Dialog", 1, 20 ) );
        jLabel2.setText ( SystemShell.getText ( "Current Profile", "已選取 Profile" ) );
        jLabel2.setBounds ( new Rectangle ( 24, 153, 109, 22 ) );
        jLabel3.setText ( SystemShell.getText ( "Group", "群組" ) );
        jLabel3.setBounds ( new Rectangle ( 24, 62, 65, 22 ) );
        jLabel4.setText ( SystemShell.getText ( "Profiles", "未選取 Profile" ) );
        jLabel4.setBounds ( new Rectangle ( 350, 155, 143, 22 ) );
        jPanel1.setBounds ( new Rectangle ( 23, 179, 235, 194 ) );
        jPanel1.setLayout ( borderLayout1 );
        jPanel2.setBounds ( new Rectangle ( 350, 179, 235, 194 ) );
        jPanel2.setLayout ( borderLayout2 );
        btnLeft.setBounds ( new Rectangle ( 279, 249, 52, 22 ) );
        btnLeft.setText ( "<" );
        btnRight.setBounds ( new Rectangle ( 279, 283, 50, 22 ) );
        btnRight.setText ( ">" );
        lblGroupName.setHorizontalAlignment ( SwingConstants.RIGHT );
        lblGroupName.setBounds ( new Rectangle ( 92, 62, 166, 22 ) );
        lblTotalSelectedProfile.setHorizontalAlignment ( SwingConstants.RIGHT );
        lblTotalSelectedProfile.setBounds ( new Rectangle ( 134, 153, 123, 22 ) );
        btnApply.setBounds ( new Rectangle ( 411, 378, 85, 26 ) );
        btnApply.setText ( SystemShell.getText ( "Apply", "套用" ) );
        btnCancel.setBounds ( new Rectangle ( 501, 378, 85, 26 ) );
        btnCancel.setText ( SystemShell.getText ( "Cancel", "取消" ) );
        jLabel5.setText ( SystemShell.getText ( "Layout", "配置" ) );
        jLabel5.setBounds ( new Rectangle ( 23, 96, 234, 22 ) );
        comboLayout.setBounds ( new Rectangle ( 23, 120, 235, 24 ) );
        add ( jLabel1 );
        add ( jLabel3 );
        add ( lblGroupName );
        add ( jLabel5 );
        add ( comboLayout );
        add ( jLabel2 );
        add ( lblTotalSelectedProfile );
        add ( jLabel4 );
        add ( btnLeft );
        add ( btnRight );
        add ( jPanel1 );
        jPanel1.add ( jScrollPane1, BorderLayout.CENTER );
        add ( jPanel2 );
        jPanel2.add ( jScrollPane2, BorderLayout.CENTER );
        add ( btnCancel );
        add ( btnApply );

        jScrollPane2.getViewport().add ( profileList );
        jScrollPane1.getViewport().add ( groupProfileList );
        // Both lists get this panel as a listener for double-click transfers, plus the anonymous
        // adapters below for selection and hover.
        groupProfileList.addMouseListener ( this );
        profileList.addMouseListener ( this );
        btnLeft.addActionListener ( this );
        btnRight.addActionListener ( this );


        // JList's own selection highlight is replaced by renderers that read selectedGroupProfile
        // and selectedProfile.
        groupProfileList.setCellRenderer ( new SelectedProfileRenderer() );
        groupProfileList.addMouseListener ( new MouseAdapter()
        {
            public void mouseClicked ( MouseEvent event )
            {
                try
                {
                    // locationToIndex returns the nearest cell, so a click below the last entry
                    // selects that entry. On an empty list it returns -1, and the resulting
                    // exception is swallowed.
                    int locationToIndex = groupProfileList.locationToIndex ( event.getPoint() );
                    String item = groupProfileListModel.get ( locationToIndex ).toString();

                    // 128 is InputEvent.CTRL_DOWN_MASK. The exact comparison means only a click
                    // with Ctrl alone toggles the entry; any other click replaces the selection
                    // with just this entry.
                    if ( event.getModifiersEx() == 128 )
                    {
                        if ( selectedGroupProfile.contains ( item ) )
                        {
                            selectedGroupProfile.remove ( item );
                        }
                        else
                        {
                            selectedGroupProfile.add ( item );
                        }
                    }
                    else
                    {
                        selectedGroupProfile.clear();
                        selectedGroupProfile.add ( item );
                    }
                }
                catch ( Exception e )
                {
                }
                groupProfileList.repaint();
            }


            public void mouseExited ( MouseEvent event )
            {
                rolloverGroupProfile = null;
                groupProfileList.repaint();
            }
        } );

        // Hover tracking repaints only when the pointer is over a valid index. On an empty list
        // the lookup throws and the state is left unchanged.
        groupProfileList.addMouseMotionListener ( new MouseMotionAdapter()
        {
            public void mouseMoved ( MouseEvent event )
            {
                int locationToIndex = groupProfileList.locationToIndex ( event.getPoint() );
                try
                {
                    String item = groupProfileListModel.get ( locationToIndex ).toString();
                    rolloverGroupProfile = item;
                    groupProfileList.repaint();
                }
                catch ( Exception e )
                {
                }
            }
        } );

        profileList.setCellRenderer ( new ProfileRenderer() );
        profileList.addMouseListener ( new MouseAdapter()
        {

            public void mouseClicked ( MouseEvent event )
            {
                try
                {
                    int locationToIndex = profileList.locationToIndex ( event.getPoint() );
                    String item = profileListModel.get ( locationToIndex ).toString();

                    // Same Ctrl-toggle rule as the group list, applied to the available-profile
                    // selection.
                    if ( event.getModifiersEx() == 128 )
                    {
                        if ( selectedProfile.contains ( item ) )
                        {
                            selectedProfile.remove ( item );
                        }
                        else
                        {
                            selectedProfile.add ( item );
                        }
                    }
                    else
                    {
                        selectedProfile.clear();
                        selectedProfile.add ( item );
                    }
                }
                catch ( Exception e )
                {
                }
                profileList.repaint();
            }


            public void mouseExited ( MouseEvent event )
            {
                rolloverProfile = null;
                profileList.repaint();
            }
        } );

        profileList.addMouseMotionListener ( new MouseMotionAdapter()
        {
            public void mouseMoved ( MouseEvent event )
            {
                int locationToIndex = profileList.locationToIndex ( event.getPoint() );
                try
                {
                    String item = profileListModel.get ( locationToIndex ).toString();
                    rolloverProfile = item;
                    profileList.repaint();
                }
                catch ( Exception e )
                {
                }
            }
        } );

    }


    /**
     * Moves one entry from source to target by value, removing only its first occurrence. A null
     * key does nothing. The count label is refreshed whichever direction the move goes.
     */
    private void transferMember ( String key, DefaultListModel source, DefaultListModel target )
    {
        if ( key == null )
        {
            return;
        }

        source.removeElement ( key );
        target.addElement ( key );
        lblTotalSelectedProfile.setText ( String.valueOf ( groupProfileListModel.size() ) );
    }


    public void mouseClicked ( MouseEvent event )
    {
        // Only double-clicks move entries. Single clicks are handled by the anonymous adapters.
        if ( event.getClickCount() != 2 )
        {
            return;
        }
        if ( event.getSource() == groupProfileList )
        {
            // This uses JList's built-in selection, not the panel's selection list.
            String selectedValue = ( String ) groupProfileList.getSelectedValue();
            // When the group id is "1", an entry whose id is 12 cannot be moved out of the group.
            if ( selectedValue == null || (selectedValue.matches ( "^12:.*" ) && groupId.equals ( "1" )) )
            {
                return;
            }
            // The entry is dropped from the custom selection so that it does not appear selected
            // after it moves.
            selectedGroupProfile.remove ( selectedValue );
            currentProfileList.add ( selectedValue );
            transferMember ( selectedValue, groupProfileListModel, profileListModel );
        }
        else if ( event.getSource() == profileList )
        {
            // If nothing is selected, selectedValue is null. The removals then do nothing and
            // transferMember returns early.
            String selectedValue = ( String ) profileList.getSelectedValue();
            selectedProfile.remove ( selectedValue );
            currentProfileList.remove ( selectedValue );
            transferMember ( selectedValue, profileListModel, groupProfileListModel );
        }
    }


    public void mouseEntered ( MouseEvent event )
    {
    }

    public void mouseExited ( MouseEvent event )
    {
    }

    public void mousePressed ( MouseEvent event )
    {
    }

    public void mouseReleased ( MouseEvent event )
    {
    }


    public void actionPerformed ( ActionEvent event )
    {
        String profile;
        String group;

        if ( event.getSource() == btnLeft )
        {
            if ( selectedProfile.size() == 0 )
            {
                return;
            }

            // Each entry is taken off the selection before it moves, so the loop always ends with
            // an empty selection.
            while ( selectedProfile.size() > 0 )
            {
                profile = ( String ) selectedProfile.remove ( 0 );
                currentProfileList.remove ( profile );
                transferMember ( profile, profileListModel, groupProfileListModel );
            }
        }
        else if ( event.getSource() == btnRight )
        {
            if ( selectedGroupProfile.size() == 0 )
            {
                return;
            }

            while ( selectedGroupProfile.size() > 0 )
            {
                // Removing the entry before the check also deselects a protected entry that is
                // skipped. It stays in the group but is no longer highlighted.
                group = ( String ) selectedGroupProfile.remove ( 0 );
                if (group.matches ( "^12:.*" ) && groupId.equals ( "1" ))
                {
                    continue;
                }
                currentProfileList.add ( group );
                transferMember ( group, groupProfileListModel, profileListModel );
            }
        }
    }


    /**
     * A single JLabel is reused for every cell, so each call resets the foreground and opacity
     * before choosing a look. The custom selection takes precedence over hover.
     */
    private class SelectedProfileRenderer extends JLabel implements ListCellRenderer
    {
        public Component getListCellRendererComponent ( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
        {
            setForeground ( Color.BLACK );
            if ( selectedGroupProfile.contains ( value ) )
            {
                setOpaque ( true );
                setBackground ( selectedColor );
                setForeground ( Color.white );
            }
            else if ( value.equals ( rolloverGroupProfile ) )
            {
                setOpaque ( true );
                setBackground ( rolloverColor );
            }
            else
            {
                setOpaque ( false );
                setBackground ( Color.white );
            }
            // The greedy pattern removes everything up to the last colon, so "7:core:Main" is
            // shown as "Main".
            setText ( value.toString().replaceAll ( "^.*:", "" ) );
            return this;
        }
    }


    /**
     * This renderer is the same as SelectedProfileRenderer but reads selectedProfile and
     * rolloverProfile for the available-profile list.
     */
    private class ProfileRenderer extends JLabel implements ListCellRenderer
    {
        public Component getListCellRendererComponent ( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
        {
            setForeground ( Color.BLACK );
            if ( selectedProfile.contains ( value ) )
            {
                setOpaque ( true );
                setBackground ( selectedColor );
                setForeground ( Color.white );
            }
            else if ( value.equals ( rolloverProfile ) )
            {
                setOpaque ( true );
                setBackground ( rolloverColor );
            }
            else
            {
                setOpaque ( false );
                setBackground ( Color.white );
            }
            // As in the group list, only the text after the last colon is displayed.
            setText ( value.toString().replaceAll ( "^.*:", "" ) );
            return this;
        }
    }


}
