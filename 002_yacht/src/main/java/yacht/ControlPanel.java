/*
 * An AWT side panel that holds the view and simulation state the applet reads on every frame:
 * camera angles ctheta/cphi, light angles ltheta/lphi, arrow position ax/ay, and mode_act. Button
 * and checkbox events act directly on the shared Wave by calling bomb or make, or by setting bc.
 * The applet registers this panel as its mouse listener, so drags over the 3D view arrive here.
 * mousePressed records a start point, and each drag then changes whichever target mode_move
 * selects.
 */
package yacht;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class ControlPanel extends Panel implements ActionListener,ItemListener, MouseListener, MouseMotionListener{
    /**
     * mode_move picks the drag target: 0 is the camera, 1 the light and 2 the arrow, in the same
     * order as cb_move. mode_act is 1 while the applet runs evolve on each paint and 0 while it is
     * paused. mouse_x/mouse_y hold the last pointer position.
     */
    int mode_move = 0, mode_act = 1, mouse_x, mouse_y;
    /**
     * Angles are in radians. mouseDragged clamps the theta angles to [0, 1.57] and wraps the phi
     * angles within [0, 6.28]. ax/ay are the arrow's plate position, clamped to [-0.5, 0.5], and
     * they are also the centre of each bomb.
     */
    double ctheta = 1, cphi = 1, ltheta = 1.5, lphi =-2, ax  = 0.25, ay = 0;
    private Wave wave;
    private Button btn_big, btn_small, btn_act, btn_reset;
    private Checkbox[] cb_move = new Checkbox[3], cb_border = new Checkbox[2], cb_num = new Checkbox[3];

    ControlPanel(Wave wave){
	this.wave = wave;

	Font font = new Font("SansSerif", Font.PLAIN, 16);
	    
	// There are eleven rows: five labels, pnl1, the two boundary checkboxes, pnl2, pnl3 and pnl4.
	setLayout(new GridLayout(11, 1));
	Label lbl;
	lbl = new Label("ドラッグ移動対象", Label.CENTER);
	lbl.setFont(font);
	add(lbl);
	    
	Panel pnl1 = new Panel(new GridLayout(1, 3));
	CheckboxGroup cbg_move = new CheckboxGroup();
	pnl1.add(cb_move[0] = new Checkbox("視点", true, cbg_move));
	pnl1.add(cb_move[1] = new Checkbox("光源", false, cbg_move));
	pnl1.add(cb_move[2] = new Checkbox("矢印", false, cbg_move));
	add(pnl1);
	    
	lbl = new Label("境界条件", Label.CENTER);
	lbl.setFont(font);
	add(lbl);
	    
	// The checked defaults, Neumann here and 20 points below, must match the
	// Wave(20, Wave.NEUMANN) the applet builds.
	CheckboxGroup cbg_border = new CheckboxGroup();
	add(cb_border[0] = new Checkbox("ディリクレ（固定端）", false, cbg_border));
	add(cb_border[1] = new Checkbox("ノイマン（自由端）", true, cbg_border));
	    
	lbl = new Label("格子点数", Label.CENTER);
	lbl.setFont(font);
	add(lbl);
	    
	Panel pnl2 = new Panel(new GridLayout(1, 4));
	CheckboxGroup cbg_num = new CheckboxGroup();
	pnl2.add(cb_num[0] = new Checkbox("20", true, cbg_num));
	pnl2.add(cb_num[1] = new Checkbox("40", false, cbg_num));
	pnl2.add(cb_num[2] = new Checkbox("80", false, cbg_num));
	add(pnl2);
	    
	lbl = new Label("攻撃", Label.CENTER);
	lbl.setFont(font);
	add(lbl);
	Panel pnl3 = new Panel(new GridLayout(1, 2));
	pnl3.add(btn_big = new Button("大波"));
	pnl3.add(btn_small = new Button("小波"));
	add(pnl3);
	    
	lbl = new Label("動作", Label.CENTER);
	lbl.setFont(font);
	add(lbl);
	Panel pnl4 = new Panel(new GridLayout(1, 2));
	pnl4.add(btn_act = new Button("ストップ"));
	pnl4.add(btn_reset = new Button("リセット"));
	add(pnl4);
	    
	btn_big.addActionListener(this);
	btn_small.addActionListener(this);
	btn_act.addActionListener(this);
	btn_reset.addActionListener(this);
	    
	for(int i = 0; i < 3; i++) cb_move[i].addItemListener(this);
	for(int i = 0; i < 2; i++) cb_border[i].addItemListener(this);
	for(int i = 0; i < 3; i++) cb_num[i].addItemListener(this);
    }

    public void actionPerformed(ActionEvent e){
	Object object = e.getSource();
	// Both strikes land at the arrow and have the same height; s only sets the width through
	// exp(-100/s*d²), so 2 makes a wide bump and 0.2 a narrow one.
	if(object == btn_big) wave.bomb(ax, ay, 2);
	else if(object == btn_small) wave.bomb(ax, ay, 0.2);
	else if(object == btn_reset) wave.make(wave.N, wave.bc);
	else if(object == btn_act){
	    // The label shows the action the next press will take.
	    if(mode_act == 0){
		mode_act = 1;
		btn_act.setLabel("ストップ");
	    }else if(mode_act == 1){
		mode_act = 0;
		btn_act.setLabel("スタート");
	    }
	}
    }
    public void itemStateChanged(ItemEvent e){
	Object object = e.getSource();
	if(object == cb_move[0]) mode_move = 0;
	else if(object == cb_move[1]) mode_move = 1;
	else if(object == cb_move[2]) mode_move = 2;
	else if(object == cb_border[0]) wave.bc = Wave.DIRICHLET;
	else if(object == cb_border[1]) wave.bc = Wave.NEUMANN;
	else if(object == cb_num[0]) wave.make(20, wave.bc);
	else if(object == cb_num[1]) wave.make(40, wave.bc);
	else if(object == cb_num[2]) wave.make(80, wave.bc);
    }
    public void mouseClicked(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mousePressed(MouseEvent e){
	// Sets the drag origin so the first mouseDragged measures from the press point.
	mouse_x = e.getX();
	mouse_y = e.getY();
    }
    public void mouseReleased(MouseEvent e){}

    public void mouseMoved(MouseEvent e){}
    public void mouseDragged(MouseEvent e){
	if(mode_move == 0){
	    // Scale is 50 px per radian. Horizontal drags turn phi and vertical drags change theta.
	    cphi += (e.getX() - mouse_x)/50.0;
	    ctheta += (e.getY() - mouse_y)/50.0;
	    // Wrapping jumps to the other end instead of subtracting 2π, so -0.1 becomes 6.28.
	    if(cphi < 0) cphi = 6.28;
	    else if(cphi > 6.28) cphi = 0;
	    if(ctheta > 1.57) ctheta = 1.57;
	    else if(ctheta < 0) ctheta = 0;
	}else if(mode_move == 1){
	    lphi += (e.getX() - mouse_x)/50.0;
	    ltheta += (e.getY() - mouse_y)/50.0;
	    // The light's z is 10*cos(ltheta) in paint, so the theta clamp below keeps the light at or
	    // above the plate plane.
	    if(lphi < 0) lphi = 6.28;
	    else if(lphi > 6.28) lphi = 0;
	    if(ltheta > 1.57) ltheta = 1.57;
	    else if(ltheta < 0) ltheta = 0;
	}else if(mode_move == 2){
	    // The drag is rotated by the camera azimuth so the arrow follows the screen direction.
	    // Vertical motion goes along (cos cphi, sin cphi) and horizontal motion along the
	    // perpendicular, at 200 px per unit, one plate width.
	    ax += ((e.getY() - mouse_y)*Math.cos(cphi)
		   +(e.getX() - mouse_x)*Math.cos(cphi+Math.PI/2))/200;
	    ay += ((e.getY() - mouse_y)*Math.sin(cphi)
		   +(e.getX() - mouse_x)*Math.sin(cphi+Math.PI/2))/200;
	    // paint indexes wave.u with (int)((ax+0.5)*N), so this clamp keeps that index within 0..N.
	    if(ax < -0.5) ax = -0.5;
	    else if(ax > 0.5) ax = 0.5;
	    if(ay < -0.5) ay = -0.5;
	    else if(ay > 0.5) ay = 0.5;
	}
	// Moving the reference point makes each event apply only the motion since the previous one.
	mouse_x = e.getX();
	mouse_y = e.getY();
    }
}
