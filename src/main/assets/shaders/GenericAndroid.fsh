// Placeholder fragment shader: the native renderer is a stand-in that draws nothing.
precision mediump float;
varying vec4 vColor;

void main() {
    gl_FragColor = vColor;
}
