// Placeholder vertex shader: the native renderer is a stand-in that draws nothing.
uniform mat4 uMVPMatrix;
attribute vec4 aPosition;
attribute vec4 aColor;
varying vec4 vColor;

void main() {
    vColor = aColor;
    gl_Position = uMVPMatrix * aPosition;
}
