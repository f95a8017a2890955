package library.graphics;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.util.Stack;

/***************************************************************************
 * Zバッファ方式のソフトウェアレンダラ
 *
 **************************************************************************/

public final class ZRenderer{
    /**
     * pbuf is the pixel array of mis, so writes show on the next draw; both buffers hold
     * width*height entries in row-major order.
     */
    private int[] pbuf; 	//画素メモリ
    private int[] zbuf; 	//デプスバッファ
    private int x;		//ビューポートの位置 x 
    private int y; 		//ビューポートの位置 y
    private int width;  	//ビューポートの幅 width
    private int height; 	//ビューポート高さ height
    private int clearcolor;

    private Component c;
    private MemoryImageSource mis;
    private Image image;

    private double[][] matViewport; //ビューポート変換行列
    private double[][] matProjection; //射影変換行列
    private double[][] matModelview; //モデルビュー変換行列
    private double[][] matTransform; //変換行列
    private Stack st; //行列保存用のスタック

    public static final int MODEL_WIREFRAME = 0; //有効にするとワイヤーフレーム表示
    public static final int MODEL_SURFACE = 1; //有効にすると面表示
    public static final int SHADING_FLAT = 2; //有効にすると平面シェーディング（Flat Shading）
    public static final int SHADING_SMOOTH = 3; //有効にするとスムーズシェーディング（Smooth Shading） 
    public static final int SPEC_FACE = 4; //有効にすると面ごとの鏡面反射を計算
    public static final int SPEC_VERTEX = 5; //有効にすると頂点ごとの鏡面反射を計算
    public static final int CULLFACE = 6; //裏面カリングするかどうかを切り替え 

    private boolean mode_surface; //面表示ならば true
    private boolean mode_smooth; //スムーズシェーディングならば true
    private boolean mode_vertex; //頂点ごとの鏡面反射ならば true（面ごとならば false）
    private boolean mode_cull; //背面カリングするならば true
    private double[] color; //面の色
    private Material material; //色・材質
    private Light light; //光源


    /**
     * コンストラクタ
     * 渡されたコンポーネントを画像描画のためにセットする。
     * また、内部変数を初期化する
     * @param c Component 描画する下地
     */
    public ZRenderer(Component c){
        // c creates the image and is the observer passed to drawImage.
        this.c = c;

        //内部変数を初期化する
        clearcolor = 0xffffffff;

        // Holds copies of matModelview for pushMatrix and popMatrix.
        st = new Stack();

        mode_surface = true;
        mode_smooth = true;
        mode_vertex = true;
        mode_cull = true;

        color = new double[3];
        material = new Material();
        light = new Light();
    }

    /**
     * 画像をクリアする
     */
    public void clear(){
        for(int i=0; i<width*height; i++){
            pbuf[i] = clearcolor;
            // 0x80000000 is the smallest int, so the first fragment at a pixel always passes the
            // "z > zbuf" test; everywhere the larger stored depth wins.
            zbuf[i] = 0x80000000; //デプスバッファを初期化
        }
    }

    /**
     * 画像をクリアする際の背景色を設定する
     * @param clearcolor double[] 背景色 RGB各色3つの配列
     */
    public void setClearColor(double clearcolor[]){
        // Components are expected in 0..1; 1.0 gives 255, and anything above 1 spills bits into
        // the next channel.
        this.clearcolor = (0xff << 24) | 
            ((int)(clearcolor[0] * 255) << 16) | 
            ((int)(clearcolor[1] * 255) << 8) | 
            ((int)(clearcolor[2] * 255)); 
    }

    /**
     * 画像を描画する
     * @param g 描画処理のクラス
     */
    public void draw(Graphics g){
        // Because the source is animated, newPixels pushes the current pbuf contents into image
        // before it is drawn.
        mis.newPixels();
        g.drawImage(image, x, y, c);
    }

    /**
     * ビューポート行列を設定
     * @param x int ビューポートの位置x
     * @param y int ビューポートの位置y
     * @param width int ビューポートの幅width
     * @param height int ビューポートの高さheight
     */
    public void setViewport(int x, int y, int width, int height){
        //ビューポートの変換行列Vを設定
        // Maps x from −1..1 to 0..width and flips y so that +1 becomes row 0; with width 640, x =
        // 0 lands at 320 and x = 1 at 640, one past the last column, which the rasterizers clip. z
        // passes through unchanged.
        matViewport = new double[][]{{width/2.0, 0.0, 0.0, width/2.0},
            {0.0, -height/2.0, 0.0, height/2.0},
            {0.0, 0.0, 1.0, 0.0},
            {0.0, 0.0, 0.0, 1.0}};

        //内部変数を初期化する
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // The buffers are reallocated, so setViewport must come before clear and draw, and any
        // earlier image is discarded.
        pbuf = new int[width * height];
        zbuf = new int[width * height];
        mis = new MemoryImageSource(width, height, pbuf, 0, width);
        mis.setAnimated(true);
        image = c.createImage(mis);
    }

    /**
     * 射影変換行列を単位行列で初期化
     */
    public void initProjection(){
        // setOrtho, setFrustum and setPerspective multiply into this matrix, so it must be
        // initialised first, and repeated calls accumulate.
        matProjection = Matrix.identity();
    }

    /**
     * 平行投影による射影変換
     * @param left double ビューボリュームの中心軸に対し左側のクリッピング面までの距離
     * @param right double ビューボリュームの中心軸に対し右側のクリッピング面までの距離
     * @param bottom double ビューボリュームの中心軸に対し下側のクリッピング面までの距離
     * @param top double ビューボリュームの中心軸に対し上側のクリッピング面までの距離
     * @param near double ビューボリュームの中心軸に沿って視点から手前側のクリッピング面までの距離
     * @param far double ビューボリュームの中心軸に沿って視点から奥側のクリッピング面までの距離
     */
    public void setOrtho(double left, double right, double bottom, double top, double near, double far){
        //射影変換行列Pを計算
        double m[][] = {{2.0/(right-left), 0.0, 0.0, -(right+left)/(right-left)},
            {0.0, 2.0/(top-bottom), 0.0, -(top+bottom)/(top-bottom)},
            {0.0, 0.0, 2.0/(far-near), -(near+far)/(near-far)},
            {0.0, 0.0, 0.0, 1.0}};

        //射影変換行列に計算した行列を結合
        Matrix.multiply(matProjection, m);
    }

    /**
     * 透視投影による変換
     * @param left double ビューボリュームの中心軸に対し左側のクリッピング面までの距離
     * @param right double ビューボリュームの中心軸に対し右側のクリッピング面までの距離
     * @param bottom double ビューボリュームの中心軸に対し下側のクリッピング面までの距離
     * @param top double ビューボリュームの中心軸に対し上側のクリッピング面までの距離
     * @param near double ビューボリュームの中心軸に沿って視点から手前側のクリッピング面までの距離
     * @param far double ビューボリュームの中心軸に沿って視点から奥側のクリッピング面までの距離
     */
    public void setFrustum(double left, double right, double bottom, double top, double near, double far){
        //射影変換行列Pを計算
        double m[][] = {{2.0*near/(right-left), 0.0, (right+left)/(right-left), 0.0},
            {0.0, 2.0*near/(top-bottom), (top+bottom)/(top-bottom), 0.0},
            {0.0, 0.0, -(near+far)/(near-far), -2.0*near*far/(near-far)},
            {0.0, 0.0, -1.0, 0.0}};

        //射影変換行列に計算した行列を結合
        Matrix.multiply(matProjection, m);
    }

    /**
     *  透視投影による変換
     *  @param fovy double 画角
     *  @param aspect double アスペクト比（画像の幅 / 画像の高さ）
     *  @param near double ビューボリュームの中心軸に沿って視点から手前側のクリッピング面までの距離
     *  @param far double ビューボリュームの中心軸に沿って視点から奥側のクリッピング面までの距離
     */
    public void setPerspective(double fovy, double aspect, double near, double far){
        //視点から近い面の中心にある長方形の辺への距離を計算
        double top = near * Math.tan(fovy / 2);
        // fovy is in radians; e.g. fovy π/2, near 1 and aspect 4/3 give top 1 and right ≈ 1.333.
        double right = top * aspect;

        //透視投影変換を設定
        setFrustum(-right, right, -top, top, near, far);
    }

    /**
     * モデルビュー変換行列を単位行列で初期化にする
     */
    public void initModelview(){
        // Every model-view call multiplies into this matrix, so initModelview must run before
        // them.
        matModelview = Matrix.identity();
    }

    /**
     * モデルビュー変換行列に視点変換の行列を乗じる
     * @param eye double[] 視点のベクトル
     * @param center double[] 焦点のベクトル
     * @param up double[] 視点から見た上方向のベクトル
     */
    public void setLookAt(double eye[], double center[], double up[]){
        //視点変換行列のパラメータを計算
        double vecc[] = Vector.normalize(Vector.sub(eye, center));
        // up is only normalized and veca is not normalized at all, so the rows form an orthonormal
        // basis only when up is perpendicular to eye − center.
        double vecb[] = Vector.normalize(up);
        double veca[] = Vector.cross(vecb, vecc);

        //視点変換を行う行列Vを計算
        double m[][] = {{veca[0], veca[1], veca[2], -Vector.dot(veca, eye)},
            {vecb[0], vecb[1], vecb[2], -Vector.dot(vecb, eye)},
            {vecc[0], vecc[1], vecc[2], -Vector.dot(vecc, eye)},
            {0.0, 0.0, 0.0, 1.0}};

        //モデルビュー行列に計算した行列を乗じる
        Matrix.multiply(matModelview, m);
    }

    /**
     * モデルビュー変換行列に視点変換の行列を乗じる
     * LookAtを3つの値で設定
     * @param dist double 距離
     * @param th double 経度（ラジアン角度）
     * @param phi double 緯度（ラジアン角度）
     */
    public void setLookAt(double dist, double th, double phi){
        setTranslate(0, 0, -dist);
        setRotateZ(-Math.PI /2);
        setRotateY(-th);
        setRotateZ(-phi);
    }

    /**
     * モデルビュー変換行列にX軸回転行列を乗じる
     * @param a double 回転角度
     */
    public void setRotateX(double a){
        Matrix.rotateX(matModelview, a);
    }

    /**
     * モデルビュー変換行列にY軸回転行列を乗じる
     * @param a double 回転角度
     */
    public void setRotateY(double a){
        Matrix.rotateY(matModelview, a);
    }

    /**
     * モデルビュー変換行列にZ軸回転行列を乗じる
     * @param a double 回転角度
     */
    public void setRotateZ(double a){
        Matrix.rotateZ(matModelview, a);
    }

    /**
     * モデルビュー変換行列に拡大縮小行列を乗じる
     * @param x double X方向の拡大率
     * @param y double Y方向の拡大率
     * @param z double Z方向の拡大率
     */
    public void setScale(double x, double y, double z){
        Matrix.scale(matModelview, x, y, z);
    }

    /**
     * モデルビュー変換行列に平行移動行列を乗じる
     * @param x double X方向の移動量
     * @param y double Y方向の移動量
     * @param z double Z方向の移動量
     */
    public void setTranslate(double x, double y, double z){
        Matrix.translate(matModelview, x, y, z);
    }

    /**
     * モデルビュー変換行列に任意の4×4行列Rを乗じる
     * @param m double[][] 任意の4×4行列
     */
    public void multMatrix(double[][] m){
        Matrix.multiply(matModelview, m);
    }

    /**
     * モデルビュー変換行列をスタックに保存する
     */
    public void pushMatrix(){
        // A copy is stored so that later changes to matModelview leave the saved state alone.
        st.push(Array.copy(matModelview));
    }

    /**
     * 保存していた状態に戻す
     */
    public void popMatrix(){
        // java.util.Stack throws EmptyStackException if no matching pushMatrix came first.
        matModelview = (double[][])st.pop();
    }

    /**
     * 描画モードを有効にする
     * @param code int 描画モード
     */
    public void enable(int code){
        // MODEL_WIREFRAME and MODEL_SURFACE share one flag, as do the shading pair and the
        // specular pair; unknown codes are ignored.
        switch(code){
            case MODEL_WIREFRAME: 
                mode_surface = false; 
                break;
            case MODEL_SURFACE: 
                mode_surface = true; 
                break;
            case SHADING_FLAT: 
                mode_smooth = false; 
                break;
            case SHADING_SMOOTH: 
                mode_smooth = true; 
                break;
            case SPEC_FACE: 
                mode_vertex = false; 
                break;
            case SPEC_VERTEX: 
                mode_vertex = true; 
                break;
            case CULLFACE: 
                mode_cull = true; 
                break;
        }
    }

    /**
     * 描画モードを無効にする
     * @param code int 描画モード
     */
    public void disable(int code){
        // Each code sets the opposite of enable, so disabling MODEL_WIREFRAME turns surface mode
        // on.
        switch(code){
            case MODEL_WIREFRAME: 
                mode_surface = true; 
                break;
            case MODEL_SURFACE: 
                mode_surface = false; 
                break;
            case SHADING_FLAT: 
                mode_smooth = true; 
                break;
            case SHADING_SMOOTH: 
                mode_smooth = false; 
                break;
            case SPEC_FACE: 
                mode_vertex = true; 
                break;
            case SPEC_VERTEX: 
                mode_vertex = false; 
                break;
            case CULLFACE: 
                mode_cull = false; 
                break;
        }
    }

    /**
     * 色を設定する
     * @param color double[] 色情報
     */
    public void setColor(double[] color){
        // Copied, so the caller may reuse its array.
        this.color = Array.copy(color);
    }

    /**
     * 材質の設定
     * @param material Material 色・材質情報
     */
    public void setMaterial(Material material){
        this.material.ambient = Array.copy(material.ambient);
        this.material.diffuse = Array.copy(material.diffuse);
        this.material.specular = Array.copy(material.specular);
        this.material.shininess = material.shininess;
    }

    /**
     * 光源の設定
     * @param light Light 光源情報
     */
    public void setLight(Light light){
        // The light position is fixed with the model-view matrix current at this call, so the view
        // transform must be set before setLight, and later model-view changes don't move the
        // light.
        this.light.position = Matrix.transform3(matModelview, light.position);
        this.light.ambient = Array.copy(light.ambient);
        this.light.diffuse = Array.copy(light.diffuse);
        this.light.specular = Array.copy(light.specular);
    }

    /**
     * 描画モデルを描く
     * @param m Model 描画モデル
     */
    public void drawModel(Model m){
        //描画モードが面モードかどうか
        if(mode_surface){
            //スムーズシェーディングかどうか
            if(mode_smooth){
                //全頂点の座標変換・光源処理
                int tlv[][] = new int[m.vertex.length][];
                // This overload always uses per-vertex specular; mode_vertex is not consulted.
                for(int i=0; i<m.vertex.length; i++)
                    tlv[i] = transform_and_lighting(m.vertex[i], m.normal_vertex[i], material);

                //全ての面について 
                for(int i=0; i<m.face.length; i++){
                    int[][] tlf = {tlv[m.face[i][0]], tlv[m.face[i][1]], tlv[m.face[i][2]]};
                    //頂点が全てクリッピングにより除外されなければ
                    if(tlf[0][6] + tlf[1][6] + tlf[2][6] < 3)
                        drawSmoothTriangle(tlf);
                }
            }
            else{
                //異なる変換行列を使うので予め乗じておく
                matTransform = Array.copy(matProjection);
                // transform() reads matTransform, so projection × model-view must be prepared
                // before it is called.
                Matrix.multiply(matTransform, matModelview);

                //全頂点の座標変換を実行
                int tv[][] = new int[m.vertex.length][];
                for(int i=0; i<m.vertex.length; i++)
                    tv[i] = transform(m.vertex[i]);

                //全ての面について
                for(int i=0; i<m.face.length; i++){
                    int tlf[][] = {tv[m.face[i][0]], tv[m.face[i][1]], tv[m.face[i][2]], 
                        lighting(m.vertex[m.face[i][0]], m.vertex[m.face[i][1]], 
                                 m.vertex[m.face[i][2]], m.normal_face[i], material)};

                    //頂点が全てクリッピングにより除外されなければ
                    if(tlf[0][3] + tlf[1][3] + tlf[2][3] + tlf[3][3] < 3)
                        drawFlatTriangle(tlf);
                }
            }
        }
        else{
            //異なる変換行列を使うので予め乗じておく
            matTransform = Array.copy(matProjection);
            Matrix.multiply(matTransform, matModelview);

            //全頂点の座標変換を実行
            int[][] tv = new int[m.vertex.length][];
            for(int i=0; i<m.vertex.length; i++)
                tv[i] = transform(m.vertex[i]);

            //描画する色を算出
            // color starts as all zeros from the constructor, giving black lines; components 0..1
            // map to 0..255.
            int c[] = {(int)(color[0] * 255), (int)(color[1] * 255), (int)(color[2] * 255)};

            //全ての辺について
            for(int i=0; i<m.edge.length; i++){
                int tv2[][] = {tv[m.edge[i][0]], tv[m.edge[i][1]], c};

                //頂点が全てクリッピングにより除外されなければ
                if(tv2[0][3] + tv2[1][3] < 3)
                    drawLine(tv2);
            } 
        }
    }

    /**
     * 描画モデルを描く (ワイヤーフレームの色を指定したタイプ)
     * @param m Model 描画モデル
     * @param ec double[][] 色情報
     */
    public void drawModel(Model m, double [][] ec){
        // In surface mode this overload draws nothing; ec needs one row per edge.
        if(!mode_surface){
            //異なる変換行列を使うので予め乗じておく
            matTransform = Array.copy(matProjection);
            Matrix.multiply(matTransform, matModelview);

            //全頂点の座標変換を実行
            int[][] tv = new int[m.vertex.length][];
            for(int i=0; i<m.vertex.length; i++)
                tv[i] = transform(m.vertex[i]);

            //全ての辺について
            for(int i=0; i<m.edge.length; i++){
                int tv2[][] = {tv[m.edge[i][0]], tv[m.edge[i][1]], 
                    {(int)(ec[i][0] * 255), (int)(ec[i][1] * 255), (int)(ec[i][2] * 255)}};

                //頂点が全てクリッピングにより除外されなければ
                if(tv2[0][3] + tv2[1][3] < 3)
                    drawLine(tv2);
            } 
        }
    }

    /**
     * 描画モデルを描く (面の色を指定したタイプ)
     * @param m Model 描画モデル
     * @param em Material[] 色情報
     */
    public void drawModel(Model m, Material[] em){
        // In wireframe mode this overload draws nothing.
        if(mode_surface){
            //スムーズシェーディングかどうか
            if(mode_smooth){
                //鏡面反射の計算モードについて
                if(mode_vertex){
                    //全頂点の座標変換・光源処理
                    int tlv[][] = new int[m.vertex.length][];
                    for(int i=0; i<m.vertex.length; i++)
                        tlv[i] = transform_and_lighting(m.vertex[i], m.normal_vertex[i], em[i]);

                    //全ての面について 
                    for(int i=0; i<m.face.length; i++){
                        int[][] tlf = {tlv[m.face[i][0]], tlv[m.face[i][1]], tlv[m.face[i][2]]};
                        //頂点が全てクリッピングにより除外されなければ
                        if(tlf[0][6] + tlf[1][6] + tlf[2][6] < 3)
                            drawSmoothTriangle(tlf);
                    }
                }
                else{
                    //全頂点の座標変換・光源処理の一部
                    double tlv[][] = new double[m.vertex.length][];
                    for(int i=0; i<m.vertex.length; i++)
                        tlv[i] = transform_and_lighting2(m.vertex[i], m.normal_vertex[i]);

                    //全ての面について 
                    for(int i=0; i<m.face.length; i++){
                        //頂点が全てクリッピングにより除外しないならば
                        if(!(tlv[m.face[i][0]][5] + tlv[m.face[i][1]][5] + tlv[m.face[i][2]][5] > 2))
                        {
                            int tlf[][] = {color(tlv[m.face[i][0]], em[i]), 
                                color(tlv[m.face[i][1]], em[i]), 
                                color(tlv[m.face[i][2]], em[i])};

                            //描画する
                            drawSmoothTriangle(tlf);
                        }
                    }
                }
            }
            else{
                //異なる変換行列を使うので予め乗じておく
                matTransform = Array.copy(matProjection);
                Matrix.multiply(matTransform, matModelview);

                //全頂点の座標変換を実行
                int[][] tv = new int[m.vertex.length][];
                for(int i=0; i<m.vertex.length; i++)
                    tv[i] = transform(m.vertex[i]);

                // 全ての面について
                for(int i=0; i<m.face.length; i++){
                    int[][] tlf = {tv[m.face[i][0]], tv[m.face[i][1]], tv[m.face[i][2]], 
                        lighting(m.vertex[m.face[i][0]], m.vertex[m.face[i][1]], 
                                 m.vertex[m.face[i][2]], m.normal_face[i], em[i])};

                    //頂点が全てクリッピングにより除外されなければ
                    if(tlf[0][3] + tlf[1][3] + tlf[2][3] + tlf[3][3] < 3)
                        drawFlatTriangle(tlf);
                }
            }
        }
    }

    /**
     * 3次元頂点値を射影，ビューポート変換，光源処理により2次元の値を計算
     * @param vertex double[] 頂点値 3次元(x, y, z) 
     * @param normal double[] 法線値 3次元(x, y, z) 
     * @param material Material 色・材質情報
     * @return int[] 変換後の頂点値 7次元(x, y, z, r, g, b, 0 | 1 | 3)
     */
    private int[] transform_and_lighting(double[] vertex, double[] normal, Material material){
        //計算に必要なデータをセット
        int[] tlv = new int[7];

        double[] tv = Matrix.transform3(matModelview, vertex);
        double[] tn = Vector.normalize(Vector.sub(Matrix.transform3(matModelview, normal), tv));
        // Unit vector from the vertex to the light, both in eye space.
        double[] vl = Vector.normalize(Vector.sub(light.position, tv));
        tv = Matrix.transform3(matProjection, tv);

        //背面カリングするならば true
        if(tn[2] < 0 && mode_cull)
            tlv[6] = 1;

        //仮想カメラの手前と奥のクリッピング面で頂点を描画する必要が無い場合
        if(tv[2] > +1 || tv[2] < -1)
        {
            //3の場合は仮想カメラの範囲外として描画しない
            tlv[6] = 3;
        } else {
            //内積の計算
            double cost = Vector.dot(vl, tn);
            // This is the z component of the reflection of vl about tn, R = 2(n·l)n − l, i.e. the
            // specular cosine for a viewer looking along the z axis. E.g. n = (0,0,1), l =
            // (0,0.6,0.8): cost 0.8, R = (0,−0.6,0.8), cosc 0.8.
            double cosc = 2 * tn[2] * cost - vl[2];
            if(cost < 0) cost = 0;
            if(cosc < 0) cosc = 0;
            else cosc = pow(cosc, material.shininess);

            //色を計算
            double[] col = new double[3];
            for(int i=0; i<3; i++){
                col[i] = light.ambient[i] * material.ambient[i] + 
                    cost * light.diffuse[i] * material.diffuse[i] + 
                    cosc * light.specular[i] * material.specular[i] + 
                    material.emission[i];
                // Only the upper bound is clamped.
                if(col[i] > 1) col[i] = 1;
            }

            //ビューポート変換
            tv = Matrix.transform3(matViewport, tv);

            //計算した値をセットする
            tlv[0] = (int)tv[0];
            tlv[1] = (int)tv[1];
            // Depth in [−1, 1] is stretched to the full int range (about ±2147483647) for the z
            // test; the range check above keeps the product from overflowing.
            tlv[2] = (int)(tv[2] * 0x7fffffff);
            tlv[3] = (int)(col[0] * 0x7fffffff);
            tlv[4] = (int)(col[1] * 0x7fffffff);
            tlv[5] = (int)(col[2] * 0x7fffffff);
        }

        return tlv;
    }

    /**
     * 3次元頂点値を射影，ビューポート変換，光源処理の一部 により2次元の値を計算
     * @param vertex double[] 頂点値 3次元(x, y, z) 
     * @param normal double[] 法線値 3次元(x, y, z) 
     * @return double[] 変換後の頂点値 6次元(x, y, z, cost, cosc, 0 | 1 | 3)
     */
    private double[] transform_and_lighting2(double[] vertex, double[] normal){
        //計算に必要なデータをセット
        double[] tlv = new double[6];

        double[] tv = Matrix.transform3(matModelview, vertex);
        double[] tn = Vector.normalize(Vector.sub(Matrix.transform3(matModelview, normal), tv));
        double[] vl = Vector.normalize(Vector.sub(light.position, tv));
        tv = Matrix.transform3(matProjection, tv);

        //背面カリングするならば true
        if(tn[2] < 0 && mode_cull)
            tlv[5] = 1;

        //仮想カメラの手前と奥のクリッピング面で頂点を描画する必要が無い場合
        if(tv[2] > +1 || tv[2] < -1)
        {
            //3の場合は仮想カメラの範囲外として描画しない
            tlv[5] = 3;
        } else {
            //内積の計算
            double cost = Vector.dot(vl, tn);
            double cosc = 2 * tn[2] * cost - vl[2];
            if(cost < 0) cost = 0;
            if(cosc < 0) cosc = 0;

            //ビューポート変換
            tv = Matrix.transform3(matViewport, tv);

            //計算した値をセットする
            tlv[0] = tv[0];
            tlv[1] = tv[1];
            // Same depth scaling as transform_and_lighting, kept as a double until color()
            // truncates it.
            tlv[2] = tv[2] * 0x7fffffff;
            tlv[3] = cost;
            tlv[4] = cosc;
        }

        return tlv;
    }

    /**
     * 頂点の色を光源処理後に計算
     * @param tlv double[] 頂点値 5次元(x, y, z, cost, cosc) 
     * @param material Material 色・材質情報
     * @return int[] 変換後の頂点値 6次元(x, y, z, r, g, b)
     */
    private int[] color(double[] tlv, Material material){
        //計算に必要なデータをセット
        int[] ctlv = new int[6];

        double cost = tlv[3];
        // The shininess exponent is applied here, not in transform_and_lighting2, so the same
        // per-vertex terms can be coloured with each face's own material.
        double cosc = pow(tlv[4], material.shininess);

        //色を計算
        double[] col = new double[3];
        for(int i=0; i<3; i++){
            col[i] = light.ambient[i] * material.ambient[i] + 
                cost * light.diffuse[i] * material.diffuse[i] + 
                cosc * light.specular[i] * material.specular[i] + 
                material.emission[i];
            if(col[i] > 1) col[i] = 1;
        }

        //計算した値をセットする
        ctlv[0] = (int)tlv[0];
        ctlv[1] = (int)tlv[1];
        ctlv[2] = (int)tlv[2];
        ctlv[3] = (int)(col[0] * 0x7fffffff);
        ctlv[4] = (int)(col[1] * 0x7fffffff);
        ctlv[5] = (int)(col[2] * 0x7fffffff);

        return ctlv;
    }

    /**
     * 頂点座標に変換行列を適応してビューポート上の座標を求める
     * @param vertex double[] 3次元の値 x, y, z（計算中に1次元が付加される）
     * @return int[] 4次元の値 x, y, z, クリッピング面の外(3)
     */
    private int[] transform(double[] vertex){
        //計算した値を入れる配列を準備
        int[] tvi = new int[4];

        // Uses the combined matrix that drawModel prepares.
        double[] tv = Matrix.transform3(matTransform, vertex);

        //仮想カメラの手前と奥のクリッピング面で頂点を描画する必要が無い場合
        if(tv[2] > +1 || tv[2] < -1){
            //3の場合は仮想カメラの範囲外として描画しない
            tvi[3] = 3;
        }
        else
        {
            //ビューポート変換
            tv = Matrix.transform3(matViewport, tv);

            //計算した値をセットする
            tvi[0] = (int)tv[0];
            tvi[1] = (int)tv[1];
            tvi[2] = (int)(tv[2] * 0x7fffffff);
        }
        return tvi;
    }

    /**
     * 光源処理と鏡面反射の計算
     * @param vertex1 double[] 頂点1の値 3次元
     * @param vertex2 double[] 頂点2の値 3次元
     * @param vertex3 double[] 頂点3の値 3次元
     * @param normal double[] 面の法線ベクトルの値 3次元
     * @param material Material 色・材質情報
     * @return int[] 4次元の値 R, G, B, 背面(3)
     */
    private int[] lighting(double[] vertex1, double[] vertex2, double[] vertex3, double[] normal, Material material){
        //面の中央の3次元座標
        double[] cvertex = new double[3];
        // The face centre is the mean of its vertices, e.g. (0,0,0), (3,0,0), (0,3,0) give
        // (1,1,0).
        for(int i=0; i<3; i++)
            cvertex[i] = (vertex1[i] + vertex2[i] + vertex3[i]) /  3;

        //計算に必要なデータをセット
        int[] lv = new int[4];
        double[] tv = Matrix.transform3(matModelview, cvertex);
        double[] tn = Vector.normalize(Vector.sub(Matrix.transform3(matModelview, normal), tv));
        double[] vl = Vector.normalize(Vector.sub(light.position, tv));

        //法線ベクトルのZ座標が負の数ならば背面カリング
        if(tn[2] < 0 && mode_cull){
            // The colour stays 0 here; the callers only look at the flag.
            lv[3] = 3;
            return lv;
        }

        //内積の計算
        double cost = Vector.dot(vl, tn);
        double cosc = 2 * tn[2] * cost - vl[2];
        if(cost < 0) cost = 0;
        if(cosc < 0) cosc = 0;
        else cosc = pow(cosc, material.shininess);

        //色を計算
        double[] col = new double[3];
        for(int i=0; i<3; i++){
            col[i] = light.ambient[i] * material.ambient[i] + 
                cost * light.diffuse[i] * material.diffuse[i] + 
                cosc * light.specular[i] * material.specular[i] + 
                material.emission[i];
            if(col[i] > 1) col[i] = 1;
        }

        //計算した値をセットする
        lv[0] = (int)(col[0] * 255);
        lv[1] = (int)(col[1] * 255);
        lv[2] = (int)(col[2] * 255);

        return lv;
    }

    /**
     * Zバッファによる陰面消去をおこないスムーズシェーディングでポリゴンを描画する
     * （グーローシェーディング）
     * @param tlv int[][] 3頂点の値 (x, y, z, r, g, b)
     */
    private void drawSmoothTriangle(int[][] tlv) {
        int[] dx = new int[3];
        int[] dy = new int[3];
        int[] dz = new int[3];
        int[] dr = new int[3];
        int[] dg = new int[3];
        int[] db = new int[3];

        //頂点値の差分を計算
        for(int i=0, j=1; i<3; i++, j++){
            if(j == 3)
                j = 0;

            dx[i] = tlv[j][0] - tlv[i][0];
            dy[i] = tlv[j][1] - tlv[i][1];
            dz[i] = tlv[j][2] - tlv[i][2];
            dr[i] = tlv[j][3] - tlv[i][3];
            dg[i] = tlv[j][4] - tlv[i][4];
            db[i] = tlv[j][5] - tlv[i][5];
        }

        //ポリゴンの上端と下端のy座標を計算
        int ymin = tlv[0][1];
        int ymax = tlv[0][1];

        for(int i=1; i<3; i++){
            if(tlv[i][1] <  ymin)
                ymin = tlv[i][1];
            else if (tlv[i][1] >  ymax)
                ymax = tlv[i][1];
        }

        if(ymin < 0)
            ymin = 0;
        // ymax is exclusive in the row loop, so clamping to height keeps rows within 0..height−1.
        if(ymax > height)
            ymax = height;

        int xl = 0;
        int xr = 0;
        int zl = 0, zr = 0, rl = 0, rr = 0, gl = 0, gr = 0, bl = 0, br = 0;
        int r, g, b, z;
        int difr = 0, difg = 0, difb = 0, difz = 0;

        int         difx, y, x1, x2, wx;

        //描画の始点と終点の座標算出
        for (y=ymin; y<ymax; y++){
            // Sentinels, so the first crossing sets both ends.
            xl = 0x7fffffff;
            xr = 0x80000000;

            //ポリゴンの各辺との交点を算出
            for(int i=0; i<3; i++){
                if(dy[i] != 0){
                    //yとそれぞれの辺の差を計算
                    double d2 = (double)(y - tlv[i][1]) / dy[i];
                    // d2 is where row y crosses edge i (from vertex i to the next one); only 0..1
                    // lies on the edge. Horizontal edges (dy 0) are skipped since they would
                    // divide by zero.
                    if(d2 >= 0 && d2 <= 1){
                        //交点のx座標値を計算
                        wx = (int)(d2 * dx[i]) + tlv[i][0];
                        z  = (int)(d2 * dz[i]) + tlv[i][2];
                        r  = (int)(d2 * dr[i]) + tlv[i][3];
                        g  = (int)(d2 * dg[i]) + tlv[i][4];
                        b  = (int)(d2 * db[i]) + tlv[i][5];

                        //x座標が小さければ、座標値を更新
                        if(wx < xl){
                            xl = wx;
                            zl = z;
                            rl = r;
                            gl = g;
                            bl = b;
                        }

                        //x座標が大きければ、座標値を更新
                        if(wx > xr){
                            xr = wx;
                            zr = z;
                            rr = r;
                            gr = g;
                            br = b;
                        }
                    }
                }
            }	//for

            //始点と終点の1点分の変化量を算出
            difx = xr - xl;
            if(difx != 0){
                // Integer division truncates the per-pixel step, so a span may fall short: zr − zl
                // = 10 over difx = 4 gives difz = 2, and the last pixel gets zl + 8.
                difz = (zr - zl) / difx;
                difr = (rr - rl) / difx;
                difg = (gr - gl) / difx;
                difb = (br - bl) / difx;
            }

            x1 = xl;
            x2 = xr;

            //クリッピングの処理
            if (x1 < 0) 
                x1 = 0;
            // Rows lying wholly off screen end with x1 > x2 and draw nothing.
            if (x2 > width-1) 
                x2 = width-1;

            //始点のz値を計算
            z = zl + (x1 - xl) * difz;

            //始点のRGB値を計算
            r = rl + (x1 - xl) * difr;
            g = gl + (x1 - xl) * difg;
            b = bl + (x1 - xl) * difb;

            //描画の実行
            int n=x1+y*width;

            for (int x=x1; x<=x2; x++){
                if (z > zbuf[n]){
                    // Colours are fixed point with 1.0 at 0x7fffffff, so shifting right by 23
                    // gives 0..255 per channel; e.g. 0x7fffffff >> 23 = 255 and 0x3fffffff >> 23 =
                    // 127.
                    pbuf[n] = (0xff << 24) | ((r >> 23) << 16) | ((g >> 23) << 8) | (b >> 23);

                    zbuf[n] = z;
                }

                //次の処理地点の値を加算
                z += difz;
                r += difr;
                g += difg;
                b += difb;
                n++;
            }	//for n
        }	//for y
    }

    /**
     * Zバッファによる陰面消去をおこない単色のポリゴンを描画する
     * @param tlv int[][] 3頂点の値と色 (R, G, B) の配列
     */
    private void drawFlatTriangle(int[][] tlv) {
        int[] dx = new int[3];
        int[] dy = new int[3];
        int[] dz = new int[3];

        int zl = 0;
        int zr = 0;

        int difz = 0;

        int r = tlv[3][0];
        int g = tlv[3][1];
        int b = tlv[3][2];
        // Opaque ARGB pixel; r, g and b must each be 0..255 or they bleed into neighbouring
        // channels.
        int c = (0xFF << 24) | (r << 16) | (g << 8) | b;

        //頂点値の差分を計算
        for (int i=0, j=1; i<3; i++, j++){
            if (j == 3)
                j = 0;

            dx[i] = tlv[j][0] - tlv[i][0];
            dy[i] = tlv[j][1] - tlv[i][1];
            dz[i] = tlv[j][2] - tlv[i][2];
        }

        //ポリゴンの上端と下端のy座標を計算
        int ymin = tlv[0][1];
        int ymax = tlv[0][1];

        for (int i=1; i<3; i++){
            if (tlv[i][1] < ymin){
                ymin = tlv[i][1];
            } else if (tlv[i][1] >  ymax){
                ymax = tlv[i][1];
            }
        }

        if(ymin < 0)
            ymin = 0;
        if(ymax > height)
            ymax = height;

        int xl = 0;
        int xr = 0;

        int difx, x1, x2, wx, wz;

        //描画の始点と終点の座標算出
        for (int y=ymin; y<ymax; y++){
            xl = 0x7fffffff;
            xr = 0x80000000;

            //ポリゴンの各辺との交点を算出
            for(int i=0; i<3; i++){
                if(dy[i] != 0){
                    //yとそれぞれの辺の差を計算
                    double d2 = (double)(y - tlv[i][1]) / dy[i];
                    if(d2 >= 0 && d2 <= 1){
                        //交点のx座標値を計算
                        wx = (int)(d2 * dx[i]) + tlv[i][0];
                        wz  = (int)(d2 * dz[i]) + tlv[i][2];

                        //x座標が小さければ、座標値を更新
                        if(wx < xl){
                            xl = wx;
                            zl = wz;
                        }

                        //x座標が大きければ、座標値を更新
                        if(wx > xr){
                            xr = wx;
                            zr = wz;
                        }
                    }
                }
            }

            //始点と終点の1点分の変化量を算出
            difx = xr - xl;
            if(difx != 0)
                difz = (zr - zl) / difx;

            x1 = xl;
            x2 = xr;

            //クリッピングの処理
            if (x1 < 0) 
                x1 = 0;
            if (x2 > width-1) 
                x2 = width-1;

            //始点のz値を計算
            int z = zl + (x1 - xl) * difz;

            //描画の実行
            int n=x1+y*width;

            for (int x=x1; x<=x2; x++){
                if (z > zbuf[n]){
                    pbuf[n] = c;

                    zbuf[n] = z;
                }

                //次の処理地点の値を加算
                z += difz;
                n++;
            }	//for n
        }	//for y
    }

    /**
     * 線分を描画する
     * @param tv int[][] 2頂点の値と色 (R, G, B) の配列
     */
    private void drawLine(int[][] tv) {
        int x=tv[0][0];
        int y=tv[0][1];
        int z=tv[0][2];
        int dx=tv[1][0] - tv[0][0];
        int dy=tv[1][1] - tv[0][1];
        int dz=tv[1][2] - tv[0][2];
        int dx2=2 * Math.abs(dx);
        int dy2=2 * Math.abs(dy);
        int wx=Math.abs(dx) + 1;
        int wy=Math.abs(dy) + 1;

        int r=tv[2][0];
        int g=tv[2][1];
        int b=tv[2][2];
        int c=(0xFF << 24) | (r << 16) | (g << 8) | b;

        //ｘ軸のほうが長い場合
        if (wx > wy){
            // Bresenham error term: adding 2|dy| per x step and taking 2|dx| on each y step keeps
            // the line within half a pixel. For dx 4, dy 2 it plots (0,0), (1,1), (2,1), (3,2),
            // (4,2).
            int ey=-Math.abs(dx);

            // Integer depth step per pixel, truncated as in the triangle spans.
            dz /=wx;

            for (int i=0; i<wx; i++){
                // Off-screen pixels are skipped one by one while stepping continues, so the
                // visible part stays on the true line.
                if (x >= 0 && x < width && y >= 0 && y < height){
                    int n=x+y * width;
                    if (z > zbuf[n]){
                        pbuf[n]=c;

                        zbuf[n] = z;
                    }        
                }

                //次の処理地点の値を加算
                x  += addDir(dx);
                ey += dy2;
                z  += dz;

                //ｙを増加させる場合
                if (ey >= 0){
                    y += addDir(dy);
                    ey -= dx2;
                }
            }	//for i
        }
        //ｙ軸のほうが長い場合
        else{
            int ex=-Math.abs(dy);

            dz /=wy;

            for (int i=0; i<wy; i++){
                //描画領域內に存在すれば描画する
                if (x >= 0 && x < width && y >= 0 && y < height){
                    int n=x+y * width;
                    //手前にないならば描画しない
                    if (z > zbuf[n]){
                        pbuf[n]=c;

                        zbuf[n] = z;
                    }
                }

                //次の処理地点の値を加算
                y += addDir(dy);
                ex += dx2;
                z += dz;

                //ｘを増加させる場合
                if (ex >= 0){
                    x += addDir(dx);
                    ex -= dy2;
                }
            }	//for i
        }
    }

    /**
     * 変化値の符号を返す
     *<pre>
     * 値が負なら-1
     * 値が0なら0
     * 値が正なら1
     *</pre>
     * @param dxy int 値
     * @return int 符号
     */
    private int addDir(int dxy){
        if (dxy < 0)
            return -1;
        else if (dxy == 0)
            return 0;
        else
            return 1;
    }    

    /**
     * a の b乗の値を返す
     * @param a double 入力値
     * @param b int 指数
     * @return double 結果
     */
    private double pow(double a, int b){
        // An exponent b ≤ 0 returns 1, so shininess 0 makes the specular factor 1 wherever pow is
        // applied.
        double ans = 1;

        for(; b>0; b--)
            ans *= a;

        return ans;
    }
}
